/*
 * Builds smooth value noise: a grid of uniform random values in [0,1) is resampled at coarser
 * lattice spacings by bilinear interpolation, and those layers are blended with geometric weights
 * into one grid. Grids are indexed [x][y], and width and height must both be at least one.
 */
package app.util;

import com.badlogic.gdx.math.MathUtils;

public class NoiseUtils {
    public static float lerp(float a, float b, float d) {
        // d = 0 yields a and d = 1 yields b.
        return (1.0f - d) * a + d * b;
    }
    public static float[][] randomGrid(int w, int h) {
        float[][] grid = new float[w][h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grid[x][y] = MathUtils.random();
            }
        }
        return grid;
    }
    public static float[][] generateNoise(int w, int h, int octaves) {
        float[][] grid = randomGrid(w, h);
        return sumOctaves(grid, octaves);
    }
    public static float[][] sumOctaves(float[][] grid, int n) {
        int w = grid.length;
        int h = grid[0].length;
        float[][] pic = new float[w][h];
        float[][][] octaves = new float[n][][];
        for (int i = 0; i < n; i++)
            octaves[i] = upsampleGrid(grid, i);
        float lastRatio = 1.0f;
        float sum2 = 0.0f;
        for (int k = n - 1; k >= 0; k--) {
            // The coarsest layer, k = n-1, gets weight 0.7, the next 0.49 and so on, so large
            // features dominate; with n = 2 the weights are 0.7 and 0.49 and sum2 is 1.19.
            lastRatio *= 0.7f;
            sum2 += lastRatio;
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    pic[x][y] += octaves[k][x][y] * lastRatio;
        }
        // Dividing by the weight sum makes each cell a weighted average, so values stay in the
        // input's [0,1) range.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pic[x][y] /= sum2;
        return pic;
    }
    public static float[][] upsampleGrid(float[][] grid, int octLevel) {
        int w = grid.length;
        int h = grid[0].length;
        float[][] newOne = new float[w][h];
        // Spacing doubles per level: level 2 samples every 4th cell, so x = 5 gets xl 4, xr 8
        // modulo w and fx 0.25; the modulo makes the right edge blend back toward column 0.
        int lineW = 1 << octLevel;
        float scale = 1.0f / lineW;
        for (int x = 0; x < w; x++) {
            int xl = x / lineW * lineW;
            int xr = (xl + lineW) % w;
            float fx = (float) (x - xl) * scale;
            for (int y = 0; y < h; y++) {
                int yl = y / lineW * lineW;
                int yr = (yl + lineW) % h;
                float fy = (float) (y - yl) * scale;
                // bilinear interpolation between the surrounding grid points
                float v1 = lerp(grid[xl][yl], grid[xr][yl], fx);
                float v2 = lerp(grid[xl][yr], grid[xr][yr], fx);
                float v3 = lerp(v1, v2, fy);
                newOne[x][y] = v3;
            }
        }
        return newOne;
    }
}
