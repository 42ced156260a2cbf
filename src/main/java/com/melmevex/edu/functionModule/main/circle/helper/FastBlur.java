/*
 * Blurs a bitmap in software and wraps the result in a BitmapDrawable. blur runs twenty pairs of
 * horizontal-then-vertical box blurs with radius 100, then one weighted pass pair, bouncing the
 * data between two int pixel arrays. Every pass reads rows of its source and writes them
 * transposed into its destination. Calling it again with width and height swapped therefore blurs
 * the columns and restores the original layout in pix.
 */
package com.melmevex.edu.functionModule.main.circle.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FastBlur {

    /**
     * The box passes use the integer part of these radii; the weighted passes use only the
     * fractional part, which is 0 here.
     */
    private static float horizontalRadius = 100;
    private static float verticalRadius = 100;
    /**
     * Each pass visits every pixel once, so 20 pass pairs over a 1000x1000 image write 40 million
     * pixels.
     */
    private static int passes = 20;

    /**
     * 毛玻璃效果
     *
     * @param bitmap
     * @param context
     * @return
     */
    public static Drawable blur(Bitmap bitmap,  Context context) {
        Bitmap outputBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // pix holds the source and pixSum the intermediate; after each pair the data is back in
        // pix.
        int pix[] = new int[width * height];
        int pixSum[] = new int[width * height];

        // get temporary bitmap
        outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // get array pixel from original Bitmap
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        /**
         * 算法一：盒子模糊BoxBlur
         * 算法二：权重模糊WeightedBlur
         */
        for (int i = 0; i < passes; i++) {
            boxBlurPass(pix, pixSum, width, height, horizontalRadius); // 模糊水平方向的像素
            boxBlurPass(pixSum, pix, height, width, verticalRadius); // 模糊垂直方向的像素
        }

        // 权重模糊Weighted BlurPass
        weightedBlurPass(pix, pixSum, width, height, horizontalRadius);
        // With rsum 0, each weighted pass copies the centre pixel. These two calls therefore only
        // transpose twice and leave pix unchanged.
        weightedBlurPass(pixSum, pix, height, width, verticalRadius);

        // output new Bitamp
        outputBitmap.setPixels(pix, 0, width, 0, 0, width, height);

        // Bitamp To Drawable
        Drawable drawable = new BitmapDrawable(context.getResources(), outputBitmap);

        return drawable;
    }

    /**
     * 盒子模糊：沿每一行做滑动窗口平均，结果转置写入dstColors
     */
    public static void boxBlurPass(int[] srcColors, int[] dstColors, int width, int height, float radius) {
        int lastIndex = width - 1;
        int r = (int) radius;
        // The window spans 2r+1 pixels, which is 201 for r 100.
        int div = r * 2 + 1;

        // divTable turns a channel sum into its average by lookup. Sums run from 0 to 255*div, so
        // 256*div entries cover them: 51456 for div 201.
        int divTable[] = new int[256 * div];
        for (int i = 0, len = divTable.length; i < len; i++) { divTable[i] = i / div; }
        for (int y = 0; y < height; y++) {
            int tr = 0;
            int tg = 0;
            int tb = 0;
            int ta = 0;

            int yw = width * y;
            // The starting window for x=0 clamps indexes to the row, so the first pixel is counted
            // r+1 times, replicating the edge.
            for (int i = -r; i <= r; i++) {
                int sidx = yw + clamp(i, 0, width - 1);
                int pix = srcColors[sidx];
                ta += (pix >> 24) & 0xff;
                tr += (pix >> 16) & 0xff;
                tg += (pix >> 8) & 0xff;
                tb += pix & 0xff;
            }

            int index = y;
            for (int x = 0; x < width; x++) {
                dstColors[index] = divTable[ta] << 24 | divTable[tr] << 16 | divTable[tg] << 8 | divTable[tb];

                // Slides the window by adding the clamped pixel at x+r+1 and dropping the clamped
                // one at x-r. The sums stay equal to a clamped window without being recomputed.
                int i1 = x + r + 1;
                if (i1 > lastIndex) i1 = lastIndex;
                int i2 = x - r;
                if (i2 < 0) i2 = 0;

                int l1 = yw + i1; // 下一个像素的下标
                int l2 = yw + i2; // 上一个像素的下标

                int px1 = srcColors[l1];
                int px2 = srcColors[l2];
                ta += ((px1 >> 24) & 0xff) - ((px2 >> 24) & 0xff);
                // The masked difference is a signed multiple of 65536, so the arithmetic shift
                // yields the signed change.
                tr += ((px1 & 0x00ff0000) - (px2 & 0x00ff0000)) >> 16;
                tg += ((px1 & 0x0000ff00) - (px2 & 0x0000ff00)) >> 8;
                tb += (px1 & 0x000000ff) - (px2 & 0x000000ff);

                // Column x of row y lands at x*height+y, the transposed layout.
                index += height; // 写入转置后的位置
            }
        }
    }


    /**
     * 权重模糊：按半径的小数部分对左右相邻像素加权，结果转置写入dstColors
     */
    public static void weightedBlurPass(int[] srcColors, int[] dstColors, int width, int height, float radius) {
        int r = (int) radius;
        float rsum = radius - r;
        // Neighbours get weight rsum and the centre weight 1, normalised by om. For radius 2.5,
        // rsum and om are both 0.5, so neighbours 100 and 200 around a centre of 150 give 150.
        float om = 1 / (1 + 2 * rsum);

        for (int y = 0; y < height; y++) {
            int index = y;
            // The first and last pixels of each row are copied unweighted; rows must be at least
            // two pixels wide.
            dstColors[index] = srcColors[y * width];
            index += height;

            int yw = y * width;
            for (int x = 1; x < width - 1; x++) {
                int l = yw + x - 1;
                int px1 = srcColors[l];
                int px2 = srcColors[yw + x];
                int px3 = srcColors[yw + x + 1];

                // 左右像素之和乘以权重值，加上中心像素
                int r1 = (int) ((((px1 >> 16) & 0xff) + ((px3 >> 16) & 0xff)) * rsum) + ((px2 >> 16) & 0xff);
                int g1 = (int) ((((px1 >> 8) & 0xff) + ((px3 >> 8) & 0xff)) * rsum) + ((px2 >> 8) & 0xff);
                int b1 = (int) (((px1 & 0xff) + (px3 & 0xff)) * rsum) + (px2 & 0xff);
                // 透明度
                int a1 = (int) ((((px1 >> 24) & 0xff) + ((px3 >> 24) & 0xff)) * rsum) + ((px2 >> 24) & 0xff);
                // alpha, red, green, blue
                dstColors[index] = (int) (r1 * om) << 16 | (int) (g1 * om) << 8 | (int) (b1 * om) | (int) (a1 * om) << 24;
                index += height;
            }
            dstColors[index] = srcColors[yw + width - 1];
        }
    }

    /**
     * Returns x limited to [a, b], assuming a <= b.
     */
    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
