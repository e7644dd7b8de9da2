package app.cymeren.core;



import crypto.HashingException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods for HMAC hashing and base64 encoding.
 */
public final class EncryptionUtil {
    private static final String LOG_TAG = "EncryptionUtil";

    private static final byte[] decodeSecretKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /** Thread safe random instance */
    public static SecureRandom random;

    static {
        // Builds a reverse lookup from base64 character to its 6-bit value. 123 slots cover every
        // character up to 'z' (code 122).
        final int encodeArraySize = 64;
        final int decodeArraySize = 123;
        final String encodeArray =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        int[] decodeArray = new int[decodeArraySize];
        for (int i = 0; i < encodeArraySize; i++) {
            decodeArray[encodeArray.charAt(i)] = i;
        }
    }

    static {
        String mainProvider = "NativePRNG";
        try {
            // Tries NativePRNG, then SHA1PRNG, then the platform default, so random is never left
            // null after class initialisation.
            random = SecureRandom.getInstance(mainProvider);
        } catch (NoSuchAlgorithmException ex) {
            String algoFormat =
                    "No random generator algorithm %s available, fall back to %s";
            WhisperLog.warn(
                    LOG_TAG,
                    String.format(
                            algoFormat, mainProvider, "SHA1PRNG"),
                    null);
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e1) {
                WhisperLog.error(
                        LOG_TAG,
                        String.format(
                                "No default random generator algorithm %s, "
                                        + "security may be compromised",
                                "SHA1PRNG"),
                        null);
                // Instantiate default and go forward
                random = new SecureRandom();
            }
        }
    }

    /**
     * Encodes the byte array into its base64 string representation. Each block of
     * 3 input bytes is encoded into 4 base-64 characters; the last partial block
     * is padded with '='.
     *
     * @param bytes The source byte array
     * @return Encoded string
     */
    public static String base64Encode(byte[] bytes) {
        final int B2B = 3;

        // Counts the padding characters needed: 0 for a full last block, 2 for one leftover byte,
        // 1 for two. Example: 32 bytes leaves 2, so one '='.
        int fractionalChars = bytes.length % B2B;
        if (fractionalChars != 0) {
            fractionalChars = B2B - fractionalChars;
        }
        // Length without padding. Example: 32 bytes gives 4 * 11 - 1 = 43 characters, and one '='
        // makes 44.
        final int byteArrayLength =
                (int) (4 * Math.ceil(bytes.length / (double) B2B)) - fractionalChars;
        byte[] encodedBytes = new byte[byteArrayLength];

        int i = 0;
        int outputIndex = 0;
        // The strict comparison leaves the final one to three bytes for the call below, so a full
        // last block is encoded there too.
        while (i < bytes.length - B2B) {
            EncodingUtil.encodeBlock(bytes, i, encodedBytes, B2B, outputIndex);
            i += B2B;
            outputIndex += 4;
        }
        EncodingUtil.encodeBlock(bytes, i, encodedBytes, bytes.length - i, outputIndex);
        try {
            //The padding is required to make the last (4-char) block
            // have 4 valid base-64 characters.
            return new String(encodedBytes, "UTF8")
                    + "==".substring(0, fractionalChars);
        } catch (UnsupportedEncodingException e) {
            WhisperLog.error(LOG_TAG, e.toString(), null);
            return null;
        }
    }

    /**
     * Returns String representation of mac-sha256 digest of the plain-text input String.
     * The key is fixed. A null input is hashed as empty input.
     * <p/>
     *
     * @param s input String for which digest in String format is required.
     * @return String representation of message digest.
     * @throws HashingException if the digest cannot be computed
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public static String hmacSha256(String s) throws HashingException {
        String input = s;
        SecretKeySpec keySpec =
                new SecretKeySpec(decodeSecretKey, "HmacSHA256");

        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");
        } catch (NoSuchAlgorithmException nsae) {
            throw new HashingException(nsae);
        }

        try {
            mac.init(keySpec);
        } catch (InvalidKeyException ike) {
            throw new HashingException(ike);
        }

        // A null input leaves the MAC without data, so it hashes the same as an empty string.
        if (input != null) {
            try {
                mac.update(input.getBytes("UTF-8"));
            } catch (IllegalStateException ise) {
                throw new HashingException(ise);
            } catch (UnsupportedEncodingException uex) {
                throw new HashingException(uex);
            }
        }

        byte[] rawHmac = mac.doFinal();

        return base64Encode(rawHmac);
    }

    /**
     * Hash using hmac sha-256. If HMAC fails, fall back to random RNG string.
     *
     * @param s Value to hash.
     * @return Hashed value.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public static String hashWithFallback(String s) {
        String hashedValue;
        try {
            hashedValue = hmacSha256(s);
        } catch (HashingException e) {
            // The fallback is random, so two calls with the same input give different results when
            // hashing fails.
            hashedValue = base64Encode(String.valueOf(random.nextLong()).getBytes());
        }

        return hashedValue;
    }
}
