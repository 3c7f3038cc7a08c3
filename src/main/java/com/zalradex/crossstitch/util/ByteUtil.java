/*
 * Packs int lists, int arrays, char arrays and matrices, and boolean arrays and matrices into byte
 * arrays, and unpacks them again. Ints are written big-endian, 4 bytes each. Chars keep only their
 * low 8 bits. Booleans take one bit each, LSB first, in row-major order. The bytes do not record
 * dimensions, so the matrix and boolean unpackers need the caller to supply the same height, width
 * or size used when packing.
 */
package com.zalradex.crossstitch.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public class ByteUtil {
    /**
     * writeInt gives 4 big-endian bytes per element; a null list gives null, and a null element
     * throws on unboxing, which the outer catch turns into null.
     */
    public static byte[] integerListToBytes(ArrayList<Integer> list) {
        if(list == null) {
            return null;
        }

        DataOutputStream dos = null;
        ByteArrayOutputStream baos = null;

        byte[] result;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            for(int i = 0; i < list.size(); ) {
                try {
                    dos.writeInt(list.get(i));
                    ++i;
                } catch (IOException e) {
                    ;
                }
            }

            result = baos.toByteArray();
            return result;
        } catch (Throwable e) {
            result = null;
        } finally {
            try {
                if(baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                ;
            }

            try {
                if(dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    public static byte[] charMatrixToBytes(char[][] matrix) {
        // Width is taken from row 0, so the matrix must be rectangular and non-empty; each char is
        // cut to its low byte.
        int width = matrix[0].length;
        int height = matrix.length;
        byte[] bytes = new byte[width * height];

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                bytes[y * width + x] = (byte)matrix[y][x];
            }
        }

        return bytes;
    }

    public static byte[] charArrayToBytes(char[] arr) {
        byte[] bytes = new byte[arr.length];

        for(int i = 0; i < arr.length; ++i) {
            bytes[i] = (byte)arr[i];
        }

        return bytes;
    }

    public static byte[] booleanMatrixToBytes(boolean[][] matrix) {
        int width = matrix[0].length;
        int height = matrix.length;
        // Cells are numbered row-major, e.g. height 3 and width 5 give 15 bits in 2 bytes, and
        // cell (1,4) is pos 9, so it lands in byte 1, bit 1.
        int size = (width * height + 7) / 8;
        byte[] bytes = new byte[size];

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                if(matrix[y][x]) {
                    int pos = y * width + x;
                    int byteIndex = pos / 8;
                    bytes[byteIndex] |= 1 << pos % 8;
                }
            }
        }

        return bytes;
    }

    public static byte[] booleanArrayToBytes(boolean[] arr) {
        byte[] bytes = new byte[(arr.length + 7) / 8];

        for(int i = 0; i < arr.length; ++i) {
            if(arr[i]) {
                int byteIndex = i / 8;
                bytes[byteIndex] |= 1 << i % 8;
            }
        }

        return bytes;
    }

    /**
     * Big-endian, e.g. 0x01020304 gives bytes 01 02 03 04.
     */
    public static byte[] intArrayToBytes(int[] arr) {
        byte[] bytes = new byte[arr.length * 4];

        for(int i = 0; i < arr.length; ++i) {
            bytes[i * 4 + 3] = (byte)(arr[i] & 255);
            bytes[i * 4 + 2] = (byte)(arr[i] >> 8 & 255);
            bytes[i * 4 + 1] = (byte)(arr[i] >> 16 & 255);
            bytes[i * 4] = (byte)(arr[i] >> 24 & 255);
        }

        return bytes;
    }

    public static ArrayList<Integer> bytesToIntegerList(byte[] bytes) {
        if(bytes == null) {
            return null;
        }

        DataInputStream dis = null;
        ByteArrayInputStream istream = null;
        ArrayList<Integer> mlist = new ArrayList<>();

        ArrayList<Integer> result;
        try {
            istream = new ByteArrayInputStream(bytes);
            dis = new DataInputStream(istream);
            // Any 1 to 3 trailing bytes are ignored, e.g. 10 bytes give 2 ints.
            int num = dis.available() / 4;

            for(int i = 0; i < num; ) {
                try {
                    mlist.add(dis.readInt());
                    ++i;
                } catch (EOFException e) {
                    ;
                }
            }

            result = mlist;
            return result;
        } catch (Throwable e) {
            result = mlist;
        } finally {
            try {
                if(dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                ;
            }

            try {
                if(istream != null) {
                    istream.close();
                }
            } catch (IOException e) {
                ;
            }

        }

        return result;
    }

    public static char[][] bytesToCharMatrix(byte[] bytes, int height, int width) {
        char[][] matrix = new char[height][width];

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                // The byte is sign-extended, so a char round-trips only for values 0 to 127, e.g.
                // 200 becomes byte -56 and comes back as 65480.
                matrix[y][x] = (char)bytes[y * width + x];
            }
        }

        return matrix;
    }

    public static char[] bytesToCharArray(byte[] bytes) {
        char[] arr = new char[bytes.length];

        for(int i = 0; i < bytes.length; ++i) {
            arr[i] = (char)bytes[i];
        }

        return arr;
    }

    /**
     * Reads the bit layout written by booleanMatrixToBytes, so bytes must hold at least (height *
     * width + 7) / 8 bytes.
     */
    public static boolean[][] bytesToBooleanMatrix(byte[] bytes, int height, int width) {
        boolean[][] matrix = new boolean[height][width];

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                int byteIndex = (y * width + x) / 8;
                int offset = (y * width + x) % 8;
                matrix[y][x] = (bytes[byteIndex] >> offset & 1) == 1;
            }
        }

        return matrix;
    }

    public static boolean[] bytesToBooleanArray(byte[] bytes, int size) {
        boolean[] arr = new boolean[size];

        for(int i = 0; i < size; ++i) {
            int byteIndex = i / 8;
            arr[i] = (bytes[byteIndex] >> i % 8 & 1) == 1;
        }

        return arr;
    }

    public static int[] bytesToIntArray(byte[] bytes) {
        int[] arr = new int[bytes.length / 4];

        for(int i = 0; i < arr.length; ++i) {
            // Each shifted byte is masked to strip sign extension, e.g. FF 00 00 01 gives
            // 0xFF000001, which is -16777215.
            arr[i] = (bytes[i * 4] << 24 & 0xff000000) + (bytes[i * 4 + 3] & 0xff) + (bytes[i * 4 + 2] << 8 & 0xff00) + (bytes[i * 4 + 1] << 16 & 0xff0000);
        }

        return arr;
    }
}
