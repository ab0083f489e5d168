// Stand-in for com.google.zxing.client.android.PlanarYUVLuminanceSource of the ZXing Android client
// (no served artifact has it): the luminance of a rectangle of a camera preview frame (YUV, Y plane
// first), for the ZXing core 1.7 readers.
package com.google.zxing.client.android;

import com.google.zxing.LuminanceSource;

public final class PlanarYUVLuminanceSource extends LuminanceSource {

  private final byte[] yuvData;
  private final int dataWidth;
  private final int left;
  private final int top;

  public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
      int left, int top, int width, int height) {
    super(width, height);
    this.yuvData = yuvData;
    this.dataWidth = dataWidth;
    this.left = left;
    this.top = top;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    int width = getWidth();
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();
    byte[] matrix = new byte[width * height];
    for (int y = 0; y < height; y++) {
      System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
    }
    return matrix;
  }
}
