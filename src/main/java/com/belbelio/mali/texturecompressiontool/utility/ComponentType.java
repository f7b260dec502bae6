/*
 * A package-private set of component layout constants such as BGRA8, L16 and RGBA32, each a plain
 * value with no data.
 */
package com.belbelio.mali.texturecompressiontool.utility;

enum ComponentType
{
    BGR8,
    BGRA8,
    BGRX8,
    L16,
    L8,
    LA8,
    R16,
    R32,
    R8,
    RG16,
    RG32,
    RG8,
    RGB32,
    RGB8,
    RGBA16,
    RGBA32,
    RGBA8,
    RGBX8;
}
