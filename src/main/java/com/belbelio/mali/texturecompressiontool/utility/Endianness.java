/*
 * Names the byte order of multi-byte numbers read from streams; with LITTLE_ENDIAN the first byte
 * read is the lowest.
 */
package com.belbelio.mali.texturecompressiontool.utility;

public enum Endianness { LITTLE_ENDIAN, BIG_ENDIAN }
