#!/bin/sh
# Starts the Mali Texture Compression Tool in an Equinox runtime laid out in target/ from the Maven jars.
# Usage: ./run.sh [workspace-folder] [-Dprop=value ...]   (needs $DISPLAY; builds first when needed)
set -e
cd "$(dirname "$0")"
ROOT=$PWD
T=$ROOT/target
P=$T/plugins
WORKSPACE=$T/workspace
case "$1" in -*|"") ;; *) WORKSPACE=$(mkdir -p "$1" && cd "$1" && pwd); shift ;; esac

# build when the bundle is missing or older than a source file
JAR=$(ls "$T"/com.belbelio.mali.texturecompressiontool-*.jar 2>/dev/null || true)
if [ -z "$JAR" ] || [ -n "$(find src stubs plugin.xml pom.xml META-INF version.properties icons -newer "$JAR" -type f | head -1)" ]; then
  mvn -B -q -DskipTests package
  JAR=$(ls "$T"/com.belbelio.mali.texturecompressiontool-*.jar)
fi

# install area: its bin/ holds the compressors (the stand-ins from stubs/) and ImageMagick's convert;
# it is also the working directory, where the compression profiles live (Presets/)
I=$T/install
mkdir -p "$I/bin" "$T/configuration" "$T/home" "$WORKSPACE"
cp stubs/astcenc stubs/etcpack "$I/bin/"
chmod +x "$I/bin/astcenc" "$I/bin/etcpack"
ln -sf /usr/bin/convert "$I/bin/convert"
[ -d "$I/Presets" ] || cp -r Presets "$I/Presets"

FW=$(ls "$P"/org.eclipse.osgi-*.jar)
LAUNCHER=$(ls "$P"/org.eclipse.equinox.launcher-*.jar)
# -clean (drop cached bundle/registry state) only when some jar is newer than the last config.ini
CLEAN=
[ -f "$T/configuration/config.ini" ] && [ -z "$(find "$T" "$P" -maxdepth 1 -name '*.jar' -newer "$T/configuration/config.ini")" ] || CLEAN=-clean

list=
for j in "$JAR" "$P"/*.jar; do
  case ${j##*/} in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) flag=@2:start ;;
    org.eclipse.core.runtime-*) flag=@start ;;
    *) flag= ;;
  esac
  list="$list${list:+,}reference:file:$j$flag"
done
cat > "$T/configuration/config.ini" <<INI
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
eclipse.application=com.belbelio.mali.texturecompressiontool.application
INI

cd "$I"
exec java -Dosgi.framework="file:$FW" -Duser.home="$T/home" "$@" -jar "$LAUNCHER" \
  -install "$I" -configuration "$T/configuration" -data "$WORKSPACE" \
  -application com.belbelio.mali.texturecompressiontool.application \
  -product com.belbelio.mali.texturecompressiontool.product -consoleLog $CLEAN
