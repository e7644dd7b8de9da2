/*
 * Converts between byte packets and lists of descriptions with one shared serializer and one
 * shared deserializer. Each has its own lock, so an encode and a decode may run at the same time,
 * but two encodes or two decodes may not.
 */
package app.cymeren.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.protocol.model.Description;
import app.protocol.model.DescriptionList;
import rpc.ConfigurationException;
import rpc.Deserializer;
import rpc.Serializer;
import transport.StreamTransport;
import wire.WireProtocol;

/**
 * Encodes lists of descriptions into packets and decodes packets back into lists
 * of descriptions.
 */
public final class MessageCodec {

    /**
     * Each lock guards only its own shared codec object, so encoders never wait on decoders.
     */
    public static final ReentrantLock encodeLock = new ReentrantLock();
    public static final ReentrantLock decodeLock = new ReentrantLock();

    public static final Serializer encoder = new Serializer(new WireProtocol.Factory());
    public static final Deserializer decoder = new Deserializer(new WireProtocol.Factory());

    /**
     * Decode the packet into list of descriptions
     */
    public static List<Description> decode(final byte[] packet)
        throws ConfigurationException, IOException {
        DescriptionList list = new DescriptionList();
        decodeLock.lock();
        try {
            // A fresh input stream and transport wrap each packet; only the shared decoder's
            // protocol factory is used under the lock.
            list.read(decoder.protocolFactory.getProtocol(new StreamTransport(new ByteArrayInputStream(packet))));
        } finally {
            decodeLock.unlock();
        }
        return list.services;
    }

    /**
     * Encode list of descriptions to a packet
     */
    public static byte[] encode(final List<Description> descriptions) throws ConfigurationException {
        encodeLock.lock();
        try {
            DescriptionList list = new DescriptionList();
            list.services = descriptions;
            ByteArrayOutputStream buffer = encoder.buffer;
            // The same shared buffer is reused by every call, so clearing it drops bytes from the
            // previous packet; without this each result would begin with earlier output.
            buffer.reset();
            list.write(encoder.protocol);
            return buffer.toByteArray();
        } finally {
            encodeLock.unlock();
        }
    }
}
