/*
 * Reads build metadata from a /version.properties resource on the classpath: the version and build
 * number for usage reporting, and a flag that turns tracking off.
 */
package com.belbelio.mali.texturecompressiontool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionProperties {
	public static final String VERSION_PROPERTY = "com.belbelio.tct.version";
	public static final String BUILD_PROPERTY = "com.belbelio.tct.build";
    public static final String DISABLE_TRACKING = "com.belbelio.tct.notracking";

    /**
     * Returns true only when the property is exactly "true". A missing property or a failed read
     * yields false, so tracking stays allowed.
     */
    public static boolean disableTracking() {
        try {
            Properties props = getVersionProperties();
            String disableProperty = props.getProperty(DISABLE_TRACKING);
            return "true".equals(disableProperty);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Loads the resource fresh on every call, with no caching.
     */
    public static Properties getVersionProperties() throws IOException {
        InputStream propertiesInput = VersionProperties.class.getResourceAsStream("/version.properties");
        Properties result = new Properties();
        result.load(propertiesInput);
        propertiesInput.close();
        return result;
    }
}
