package packet;

/** One key packet: its id and secret, and their Base64 / RSA-encrypted forms. */
public final class Packet {
    /**
     * The fields are set separately; nothing here keeps the encoded forms in step with id and key.
     */
    public byte[] id;
    public byte[] key;
    public String encodedId;
    public String encryptedKey;
}
