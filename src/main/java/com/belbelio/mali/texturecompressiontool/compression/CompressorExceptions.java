package com.belbelio.mali.texturecompressiontool.compression;

/** Class used for exceptions that could happen during a compression */
public class CompressorExceptions extends Exception {

    public static enum Exceptions {
        /** Exception indicating the file doesn't exist */
        FILENOTFOUND(CompressorNLS.EXCEPTION_FILENOTFOUND),
        /** Exception indicating the image is not valid */
        IMAGENOTVALID(CompressorNLS.EXCEPTION_IMAGENOTVALID);

        private String compressorException;

        /**
         * Reading a CompressorNLS field here triggers that class's static initializer, so the
         * bundle is loaded before the message text is captured.
         */
        Exceptions(String compressorException) {
            this.compressorException = compressorException;
        }

        public String getCompressorException() {
            return compressorException;
        }
    }

    private static final long serialVersionUID = 1L;

    private String message;

    public CompressorExceptions(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
