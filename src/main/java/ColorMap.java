import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

public class ColorMap {
    private int max_colors;
    private String range_string;
    private int interval_count;
    private int interval_size;

    private int interval_rgb[][];
    public Color table[];

    /**
     * Reads the given String, and figures out what colors (among the set
     * red, green, blue, yellow, cyan, magenta, black, and white) are used
     * at which intervals, and stores the results in an int array.
     */
    private void setup_interval_rgb(String spectrum_str) {
        Hashtable color_to_int = new Hashtable();
        interval_rgb = new int[interval_count + 1][3];
        int int_to_rgb[][] = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255},
                {255, 255, 0}, {0, 255, 255}, {255, 0, 255},
                {0, 0, 0}, {255, 255, 255}};

        color_to_int.put(new Character('r'), new Integer(0));
        color_to_int.put(new Character('R'), new Integer(0));
        color_to_int.put(new Character('g'), new Integer(1));
        color_to_int.put(new Character('G'), new Integer(1));
        color_to_int.put(new Character('b'), new Integer(2));
        color_to_int.put(new Character('B'), new Integer(2));
        color_to_int.put(new Character('y'), new Integer(3));
        color_to_int.put(new Character('Y'), new Integer(3));
        color_to_int.put(new Character('c'), new Integer(4));
        color_to_int.put(new Character('C'), new Integer(4));
        color_to_int.put(new Character('m'), new Integer(5));
        color_to_int.put(new Character('M'), new Integer(5));
        color_to_int.put(new Character('0'), new Integer(6));
        color_to_int.put(new Character('1'), new Integer(7));

        for (int i = 0; i < interval_count + 1; i++) {
            for (int j = 0; j < 3; j++) {
                // Every character must be one of r,g,b,y,c,m (either case), 0 or 1; any other
                // character yields null and unboxing throws NullPointerException.
                Integer idx = (Integer)
                        color_to_int.get(new Character(spectrum_str.charAt(i)));
                // The lookup does not depend on j, so it is repeated three times per character;
                // row i holds the RGB of character i.
                interval_rgb[i][j] = int_to_rgb[idx.intValue()][j];
            }
        }
    }

    /**
     * Inits the ColorMap with the given String of colors, and the
     * expected maximum number of colors.  When imaging, the user should
     * map the desired range of data to a different color at each of this
     * given maximum values.
     */
    public ColorMap(String spectrum_str, int max) {
        int count = 0;
        int start_range = 0;
        int end_range = 0;
        int range_size = 0;
        float rstart = 0, rend = 0, rstep = 0;
        float gstart = 0, gend = 0, gstep = 0;
        float bstart = 0, bend = 0, bstep = 0;

        // Precondition: spectrum_str needs at least two characters, or interval_count is zero and
        // the division below throws ArithmeticException.
        max_colors = max;
        range_string = spectrum_str;
        interval_count = range_string.length() - 1;
        // Integer division; the leftover colors go to the last interval. Example: max 256 with
        // "rgb" gives interval_size 128, intervals [0,128) and [128,256).
        interval_size = max_colors / interval_count;
        setup_interval_rgb(range_string);

        table = new Color[max_colors];

        for (int i = 0; i < interval_count; i++) {
            start_range = i * interval_size;
            // The last interval runs to max_colors so the whole table is filled even when
            // max_colors is not a multiple of interval_count.
            end_range = (i == interval_count - 1)
                    ? max_colors : (i + 1) * interval_size;
            range_size = end_range - start_range;

            rstart = interval_rgb[i][0];
            rend = interval_rgb[i + 1][0];
            // Step per table entry from this interval's color toward the next one. Example: 255 to
            // 0 over 128 entries gives -1.99. The last entry stops one step short of the end
            // color, which starts the next interval.
            rstep = (rstart - rend == 0) ? 0 : -(rstart - rend) / range_size;

            gstart = interval_rgb[i][1];
            gend = interval_rgb[i + 1][1];
            gstep = (gstart - gend == 0) ? 0 : -(gstart - gend) / range_size;

            bstart = interval_rgb[i][2];
            bend = interval_rgb[i + 1][2];
            bstep = (bstart - bend == 0) ? 0 : -(bstart - bend) / range_size;

            for (int j = start_range; j < end_range; j++) {
                table[count++] = new Color((int) (rstart + (j - start_range) * rstep),
                        (int) (gstart + (j - start_range) * gstep),
                        (int) (bstart + (j - start_range) * bstep));
            }
        }
    }

    /**
     * If the desired color range is linear, then this will compute
     * the index position in the color table and that's the Color
     * object that is returned.
     *
     * @param val the data value to be mapped to a Color.
     * @param min the min of the expected input range of data.
     * @param max the max of the expected input range of data.
     * @return the calculated Color.
     */
    public Color linearColorMaping(double val, double min, double max) {
        // Reversed bounds are swapped, so the order of min and max does not matter.
        if (max < min) {
            double tmp = max;
            max = min;
            min = tmp;
        }
        // Clamping keeps the index within the table for values outside the range.
        if (val < min) {
            val = min;
        }
        if (val > max) {
            val = max;
        }

        // When max equals min this is 0/0, which gives NaN; the cast below turns NaN into index 0.
        double percentile = (val - min) / (max - min);
        // Scales to 0..max_colors-1, so val at max maps to the last entry. Example: val 5 in 0..10
        // with 256 colors gives index 127.
        int colorTableIndex = (int) (percentile * (max_colors - 1));

        return table[colorTableIndex];
    }

    /**
     * Draws the color table as a grid of filled rectangles.
     *
     * @param g      the Graphics object to use to display the result.
     * @param width  the width of the screen window for display.
     * @param height the height of the screen window for display.
     */
    public void displaySpectrum(Graphics g, int width, int height) {
        // Lays the colors out in a square grid. When max_colors is not a perfect square, the extra
        // colors go on additional rows below it.
        int columns = (int) Math.sqrt(max_colors);
        // Cell size is reduced by 2 pixels. Because positions use this same reduced size, the
        // cells still touch.
        int xgran = width / columns - 2;
        int ygran = height / columns - 2;

        for (int k = 0; k < max_colors; k++) {
            g.setColor(table[k]);
            g.fillRect((k % columns) * xgran, (k / columns) * ygran, xgran, ygran);
        }
    }

    /**
     * Same as the previous method, with the specification that a start
     * position can be supplied.
     */
    public void displaySpectrum(Graphics g, int x, int y, int width, int height) {
        int columns = (int) Math.sqrt(max_colors);
        int xgran = width / columns - 2;
        int ygran = height / columns - 2;

        for (int k = 0; k < max_colors; k++) {
            g.setColor(table[k]);
            g.fillRect(x + (k % columns) * xgran, y + (k / columns) * ygran, xgran, ygran);
        }
    }
}
