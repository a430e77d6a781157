/*
 * A two-dimensional byte grid stored row by row as cells[y][x], while its accessors take (x, y) in
 * that order. toString prints each cell as two characters: " 0", " 1", or two spaces for any other
 * value, with one line per row.
 */
package app.matrix;

public final class ByteMatrix {
    public final byte[][] cells;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        // height arrays of width bytes each, so cells[y][x] matches the (x, y) arguments of get
        // and set.
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);

        for (int y = 0; y < height; ++y) {
            byte[] bytes = cells[y];

            for (int x = 0; x < width; ++x) {
                switch (bytes[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }

            result.append('\n');
        }

        return result.toString();
    }

    public void set(int x, int y, int value) {
        // The value is cut to its low 8 bits, so set(x, y, 257) stores 1 and set(x, y, 255) stores
        // -1.
        cells[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        cells[y][x] = (byte) (value ? 1 : 0);
    }
}
