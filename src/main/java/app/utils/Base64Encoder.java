package app.utils;

/**
 * Static Base64 encoder. The static block fills encodeTable, which maps each 6-bit value 0 to 63
 * to an output character, and decodeTable, which maps character codes back and holds -1 for codes
 * outside the alphabet. encode splits the input into 3-byte groups, writes 4 characters per group,
 * and pads a final short group with one or two pad characters.
 */
public final class Base64Encoder {
    private static char padChar = '=';
    private static byte[] decodeTable = new byte[128];
    private static char[] encodeTable = new char[64];

    static {
        int i;
        for (i = 0; i < 128; ++i) {
            decodeTable[i] = -1;
        }

        for (i = 65; i <= 90; ++i) {
            decodeTable[i] = ((byte) (i - 65 + 0));
        }

        for (i = 97; i <= 122; ++i) {
            decodeTable[i] = ((byte) (i - 97 + 26));
        }

        for (i = 48; i <= 57; ++i) {
            decodeTable[i] = ((byte) (i - 48 + 52));
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;

        for (i = 0; i <= 25; ++i) {
            encodeTable[i] = ((char) (65 + i + 0));
        }

        for (i = 26; i <= 51; ++i) {
            encodeTable[i] = ((char) (97 + i - 26 + 0));
        }

        for (i = 52; i <= 61; ++i) {
            encodeTable[i] = ((char) (48 + i - 52 + 0));
        }

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }



    public static String encode(byte[] data) {
        // Null input gives null; empty input is caught by the bit-count test below and gives an
        // empty string.
        if (data == null) return null;

        // Number of bits = 8 * input length
        int numBits = data.length * 8;

        if (numBits == 0) {
            return "";
        }

        // Each Base64 character represents 6 bits of the original
        // byte data.
        // 4 Base64 characters represent 3 bytes of the original
        // byte data, so the padded length of the string
        // is a multiple of 4.
        int remainder = numBits % 24;
        int numEntries = numBits / 24; // Number of complete 3-byte (24-bit) entries
        int fullEntries = numEntries;
        if (remainder != 0) {
            ++numEntries;
        }

        // Four characters per started group, so for example 4 bytes give 2 groups and 8
        // characters.
        char[] buffer = new char[numEntries * 4];

        // Encode each 3-byte entry

        byte b1, b2, b3; // 3 bytes of original data
        byte buf1, buf2, temp1, temp2, temp3, temp4;
        int entry;

        int dataIndex = 0;

        for (entry = 0; entry < fullEntries; ++entry) {
            // Collect next 3 bytes
            b1 = data[dataIndex++];
            b2 = data[dataIndex++];
            b3 = data[dataIndex++];

            // Assign fields
            buf1 = (byte) (b2 & 0x0F);
            buf2 = (byte) (b1 & 0x03);

            // Java bytes are signed, so a right shift of a negative byte copies the sign bit into
            // the top. XOR clears those copied bits; for example 0x80 >> 2 is -32, and XOR with
            // 0xC0 leaves 32.
            temp1 = ((b1 & 0xFFFFFF80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            temp2 = ((b2 & 0xFFFFFF80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
            temp3 = ((b3 & 0xFFFFFF80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);
            temp4 = b3;

            // Append entry to buffer
            buffer[entry * 4] = encodeTable[temp1];
            // The second index joins the low 2 bits of b1 with the high 4 bits of b2. For bytes
            // 0x4D 0x61 0x6E the four indices come out as 19, 22, 5 and 46.
            buffer[entry * 4 + 1] = encodeTable[(buf2 << 4) | temp2];
            buffer[entry * 4 + 2] = encodeTable[(buf1 << 2) | temp3];
            // Masking after the implicit widening to int keeps only the low 6 bits, so a negative
            // b3 still gives an index in 0 to 63.
            buffer[entry * 4 + 3] = encodeTable[temp4 & 0x3F];
        }

        // Pad last entry with one or two pad chars as necessary.
        switch (remainder) {
            // A single leftover byte gives two characters from its 8 bits, with the low 2 bits
            // shifted up, followed by two pad characters.
            case 8: // 8 bits final entry
                b1 = data[dataIndex++];
                buf2 = (byte) (b1 & 0x03);

                temp1 = ((b1 & 0xFFFFFF80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
                entry = numEntries - 1;
                buffer[entry * 4] = encodeTable[temp1];
                buffer[entry * 4 + 1] = encodeTable[buf2 << 4];
                buffer[entry * 4 + 2] = padChar;
                buffer[entry * 4 + 3] = padChar;
                break;

            // Two leftover bytes give three characters from their 16 bits, with b2's low 4 bits
            // shifted up by 2, followed by one pad character.
            case 16: // 16 bits final entry
                b1 = data[dataIndex++];
                b2 = data[dataIndex++];
                buf1 = (byte) (b2 & 0x0F);
                buf2 = (byte) (b1 & 0x03);

                temp1 = ((b1 & 0xFFFFFF80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
                temp2 = ((b2 & 0xFFFFFF80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);

                entry = numEntries - 1;
                buffer[entry * 4] = encodeTable[temp1];
                buffer[entry * 4 + 1] = encodeTable[(buf2 << 4) | temp2];
                buffer[entry * 4 + 2] = encodeTable[buf1 << 2];
                buffer[entry * 4 + 3] = padChar;
                break;
        }

        return new String(buffer);

    }


}
