/*
 * Carries four discovery notifications across a message protocol in both directions. Client
 * encodes each DiscoveryCallbacks call as a type-1 message named after the method, with an
 * argument struct that holds only the non-null arguments. ProcessorFactory.process decodes one
 * such message and calls its handler with the same arguments. After the client sends
 * discoveryComplete, it reads a reply from its input and checks it against its sequence counter,
 * while the three other calls return right after flushing. The tags in the nested Args classes are
 * the same type and id pairs that process tests inline, so changing one side means changing the
 * other.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

/**
 * Wire stubs for DiscoveryCallbacks: a processor that decodes calls into a handler and a client
 * that encodes them. Argument ids are 1 for DeviceInfo, 2 for Description and 3 for the name.
 * Only discoveryComplete has a reply.
 */
public final class DiscoveryRegistrar {

    /**
     * The single name argument: type 11, which process reads with readString, at id 1. The
     * processor's discoveryComplete case matches exactly this pair, so a field with any other pair
     * is skipped and the name arrives as null.
     */
    public static final class DiscoveryCompleteArgs implements Serializable {
        public static final protocol.FieldTag discoveryCompleteFieldId = new protocol.FieldTag((byte) 11, (short) 1);
    }

    /**
     * Same type 11, id 1 pair as DiscoveryCompleteArgs, so both calls share one argument layout.
     */
    public static final class SearchCompleteArgs implements Serializable {
        public static final protocol.FieldTag searchCompleteFieldId = new protocol.FieldTag((byte) 11, (short) 1);
    }

    /**
     * Type 12 marks a nested struct. Client.serviceRemoved writes the DeviceInfo under
     * serviceRemovedServiceField (id 1), the Description under serviceRemovedClientField (id 2)
     * and the name under id 3 as type 11.
     */
    public static final class ServiceRemovedArgs implements Serializable {
        public static final protocol.FieldTag serviceRemovedClientField = new protocol.FieldTag((byte) 12, (short) 2);
        public static final protocol.FieldTag serviceRemovedNameField = new protocol.FieldTag((byte) 11, (short) 3);
        public static final protocol.FieldTag serviceRemovedServiceField = new protocol.FieldTag((byte) 12, (short) 1);
    }

    /**
     * Identical pairs to ServiceRemovedArgs, used by Client.serviceAdded in the same order:
     * DeviceInfo at id 1, Description at id 2, name at id 3.
     */
    public static final class ServiceAddedArgs implements Serializable {
        public static final protocol.FieldTag serviceAddedClientField = new protocol.FieldTag((byte) 12, (short) 2);
        public static final protocol.FieldTag serviceAddedNameField = new protocol.FieldTag((byte) 11, (short) 3);
        public static final protocol.FieldTag serviceAddedServiceField = new protocol.FieldTag((byte) 12, (short) 1);
    }

    /**
     * Server side of the calls: one process call handles exactly one incoming message, dispatching
     * on message.name, and the handler given to the constructor receives the decoded arguments.
     */
    public static final class ProcessorFactory<I extends DiscoveryCallbacks> implements rpc.WorkTask {
        /**
         * Receives every decoded call; set once by the constructor and never replaced.
         */
        public final DiscoveryCallbacks handler;

        /**
         * Returns true once a call is decoded and dispatched or an unknown name is answered with
         * an error reply, and false when a ProtocolException is caught, after that error reply is
         * flushed.
         */
        @Override
        public final boolean process(protocol.ProtoWriter in, protocol.ProtoWriter out) throws rpc.ConfigurationException, IOException {
            // Read outside the try, so a failure while reading the header leaves process without
            // any error reply.
            protocol.MessageHeader message = in.readMessageBegin();
            // Kept so the reply can echo it; Client.discoveryComplete rejects a reply whose id
            // differs from the one it sent.
            int sequenceId = message.sequenceId;
            try {
                switch (message.name) {
                    case "discoveryComplete": {
                        in.readStructBegin();
                        // Stays null when the sender left the field out, which Client does for a
                        // null name, so null makes the round trip.
                        String name = null;
                        while (true) {
                            protocol.FieldTag field = in.readFieldBegin();
                            if (field.type == 0) {
                                in.readStructEnd();
                                in.readMessageEnd();
                                // Called only after the argument struct and the message end have
                                // been consumed, and the reply is written only once it returns.
                                this.handler.discoveryComplete(name);
                                // Type 2 is the normal reply. Its struct is just the stop field,
                                // which is what Client.discoveryComplete's skip loop expects
                                // before readMessageEnd.
                                out.writeMessageBegin(new protocol.MessageHeader((byte) 2, sequenceId, "discoveryComplete"));
                                out.writeStructBegin();
                                out.writeFieldStop();
                                out.writeStructEnd();
                                // Leaves the while loop only; the break after the loop then exits
                                // the switch so the shared writeMessageEnd and flush run.
                                break;
                            }
                            // A field whose id or type does not match goes to SkipHelper.skip with its type
                            // instead of being read as the name.
                            if (field.id != 1 || field.type != 11) {
                                SkipHelper.skip(in, field.type);
                            } else {
                                name = in.readString();
                            }
                            in.readFieldEnd();
                        }
                        break;
                    }
                    // Decodes the same layout as discoveryComplete but returns from inside the
                    // loop, so it also bypasses the writeMessageEnd and flush after the switch.
                    case "searchComplete": {
                        in.readStructBegin();
                        String name = null;
                        while (true) {
                            protocol.FieldTag field = in.readFieldBegin();
                            if (field.type == 0) {
                                in.readStructEnd();
                                in.readMessageEnd();
                                this.handler.searchComplete(name);
                                // One-way call: no reply is written.
                                return true;
                            }
                            if (field.id != 1 || field.type != 11) {
                                SkipHelper.skip(in, field.type);
                            } else {
                                name = in.readString();
                            }
                            in.readFieldEnd();
                        }
                    }
                    case "serviceAdded": {
                        in.readStructBegin();
                        // Fields may arrive in any order and any may be absent; absent ones reach
                        // the handler as null. A repeated id replaces the earlier value with a
                        // freshly read object.
                        DeviceInfo deviceInfo = null;
                        Description descriptionInfo = null;
                        String name = null;
                        while (true) {
                            protocol.FieldTag field = in.readFieldBegin();
                            if (field.type == 0) {
                                in.readStructEnd();
                                in.readMessageEnd();
                                this.handler.serviceAdded(deviceInfo, descriptionInfo, name);
                                // One-way call: no reply is written.
                                return true;
                            }
                            if (field.id == 1 && field.type == 12) {
                                // A new object is created for each occurrence and filled by its
                                // own read method from the nested struct.
                                deviceInfo = new DeviceInfo();
                                deviceInfo.read(in);
                            } else if (field.id == 2 && field.type == 12) {
                                descriptionInfo = new Description();
                                descriptionInfo.read(in);
                            } else if (field.id == 3 && field.type == 11) {
                                name = in.readString();
                            } else {
                                SkipHelper.skip(in, field.type);
                            }
                            in.readFieldEnd();
                        }
                    }
                    // Decoded exactly as serviceAdded; only the handler method differs.
                    case "serviceRemoved": {
                        in.readStructBegin();
                        DeviceInfo deviceInfo = null;
                        Description descriptionInfo = null;
                        String name = null;
                        while (true) {
                            protocol.FieldTag field = in.readFieldBegin();
                            if (field.type == 0) {
                                in.readStructEnd();
                                in.readMessageEnd();
                                this.handler.serviceRemoved(deviceInfo, descriptionInfo, name);
                                // One-way call: no reply is written.
                                return true;
                            }
                            if (field.id == 1 && field.type == 12) {
                                deviceInfo = new DeviceInfo();
                                deviceInfo.read(in);
                            } else if (field.id == 2 && field.type == 12) {
                                descriptionInfo = new Description();
                                descriptionInfo.read(in);
                            } else if (field.id == 3 && field.type == 11) {
                                name = in.readString();
                            } else {
                                SkipHelper.skip(in, field.type);
                            }
                            in.readFieldEnd();
                        }
                    }
                    default:
                        // For an unknown method the argument struct still goes to SkipHelper.skip as type
                        // 12, and the message end is read, before a type-3 reply with code 1 is
                        // written.
                        SkipHelper.skip(in, (byte) 12);
                        in.readMessageEnd();
                        // The text names the requested method, so a call named ping yields:
                        // Invalid method name: 'ping'. The header reuses the incoming name and
                        // sequence id.
                        rpc.ApplicationError error = new rpc.ApplicationError(1, "Invalid method name: '" + message.name + "'");
                        out.writeMessageBegin(new protocol.MessageHeader((byte) 3, message.sequenceId, message.name));
                        error.write(out);
                        break;
                }
                // Reached only by discoveryComplete and the unknown-method branch, the two that
                // break out of the switch; every one-way case has already returned.
                out.writeMessageEnd();
                out.transport.flush();
                return true;
            } catch (protocol.ProtocolException e) {
                // The try spans decoding, the handler calls and writing. The rest of the message
                // is read to its end, then a type-3 reply with code 7 and the exception text goes
                // out under the original name and sequence id.
                in.readMessageEnd();
                rpc.ApplicationError error = new rpc.ApplicationError(7, e.getMessage());
                out.writeMessageBegin(new protocol.MessageHeader((byte) 3, sequenceId, message.name));
                error.write(out);
                out.writeMessageEnd();
                out.transport.flush();
                return false;
            }
        }

        public ProcessorFactory(DiscoveryCallbacks discoveryCallbacks) {
            this.handler = discoveryCallbacks;
        }
    }

    /**
     * Caller side of the calls. sequenceId starts at 0 and is pre-incremented by every call of any
     * method, so the first call sends 1 and the second 2, and a later discoveryComplete expects
     * its reply to carry the number it sent.
     */
    public static final class Client implements rpc.ServiceClient, DiscoveryCallbacks {
        public int sequenceId;
        public final protocol.ProtoWriter input;
        public final protocol.ProtoWriter output;

        @Override
        public final void serviceAdded(DeviceInfo deviceInfo, Description descriptionInfo, String name) throws rpc.ConfigurationException {
            protocol.MessageHeader header = new protocol.MessageHeader((byte) 1, ++this.sequenceId, "serviceAdded");
            this.output.writeMessageBegin(header);
            this.output.writeStructBegin();
            // Each argument is written only when non-null; the processor hands null to its handler
            // for any id it never saw.
            if (deviceInfo != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.ServiceAddedArgs.serviceAddedServiceField);
                deviceInfo.write(this.output);
                this.output.writeFieldEnd();
            }
            if (descriptionInfo != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.ServiceAddedArgs.serviceAddedClientField);
                descriptionInfo.write(this.output);
                this.output.writeFieldEnd();
            }
            if (name != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.ServiceAddedArgs.serviceAddedNameField);
                this.output.writeString(name);
                this.output.writeFieldEnd();
            }
            // After the fields, ServiceUtils.closeWriter is called on the output and the transport
            // is flushed; nothing is read back, since this call has no reply.
            app.support.ServiceUtils.closeWriter(this.output);
            this.output.transport.flush();
        }

        /**
         * Same encoding as serviceAdded but with the serviceRemoved tags, whose pairs are
         * identical; only the message name differs.
         */
        @Override
        public final void serviceRemoved(DeviceInfo deviceInfo, Description descriptionInfo, String name) throws rpc.ConfigurationException {
            protocol.MessageHeader header = new protocol.MessageHeader((byte) 1, ++this.sequenceId, "serviceRemoved");
            this.output.writeMessageBegin(header);
            this.output.writeStructBegin();
            if (deviceInfo != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.ServiceRemovedArgs.serviceRemovedServiceField);
                deviceInfo.write(this.output);
                this.output.writeFieldEnd();
            }
            if (descriptionInfo != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.ServiceRemovedArgs.serviceRemovedClientField);
                descriptionInfo.write(this.output);
                this.output.writeFieldEnd();
            }
            if (name != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.ServiceRemovedArgs.serviceRemovedNameField);
                this.output.writeString(name);
                this.output.writeFieldEnd();
            }
            app.support.ServiceUtils.closeWriter(this.output);
            this.output.transport.flush();
        }

        /**
         * Declares no checked exception, unlike the other three calls; everything thrown inside,
         * including the ApplicationError cases below, leaves through rethrowUnchecked.
         */
        @Override
        public final void discoveryComplete(String name) {
            try {
                protocol.MessageHeader header = new protocol.MessageHeader((byte) 1, ++this.sequenceId, "discoveryComplete");
                this.output.writeMessageBegin(header);
                this.output.writeStructBegin();
                if (name != null) {
                    this.output.writeFieldBegin(DiscoveryRegistrar.DiscoveryCompleteArgs.discoveryCompleteFieldId);
                    this.output.writeString(name);
                    this.output.writeFieldEnd();
                }
                app.support.ServiceUtils.closeWriter(this.output);
                this.output.transport.flush();

                // The reply comes from input; when the Client was made by ClientFactory, input and
                // output are the same object.
                protocol.ProtoWriter tProtocol = this.input;
                protocol.MessageHeader message = tProtocol.readMessageBegin();
                // Type 3 holds an ApplicationError, such as the processor's code 1 or code 7
                // replies. It is read, the message end is consumed so the input sits at the next
                // message, and then it is thrown.
                if (message.type == 3) {
                    rpc.ApplicationError x = rpc.ApplicationError.read(tProtocol);
                    tProtocol.readMessageEnd();
                    throw x;
                }
                // Example: after two earlier calls of any method this call sent 3, so a reply
                // carrying 2 fails here with code 4 and its struct is left unread.
                if (message.sequenceId != this.sequenceId) {
                    throw new rpc.ApplicationError(4, "discoveryComplete failed: out of sequence response");
                }
                tProtocol.readStructBegin();
                // A void result keeps no fields. Each one goes to SkipHelper.skip until the stop field.
                while (true) {
                    byte fieldType = tProtocol.readFieldBegin().type;
                    if (fieldType == 0) {
                        tProtocol.readStructEnd();
                        tProtocol.readMessageEnd();
                        return;
                    }
                    SkipHelper.skip(tProtocol, fieldType);
                    tProtocol.readFieldEnd();
                }
            } catch (Throwable thrown) {
                // The throw keyword only tells the compiler this path ends; the helper throws the
                // original throwable itself, so its type reaches the caller unchanged.
                throw rethrowUnchecked(thrown);
            }
        }

        /**
         * Encoded like the discoveryComplete request with the same type 11, id 1 tag, but returns
         * after the flush without reading anything.
         */
        @Override
        public final void searchComplete(String name) throws rpc.ConfigurationException {
            protocol.MessageHeader header = new protocol.MessageHeader((byte) 1, ++this.sequenceId, "searchComplete");
            this.output.writeMessageBegin(header);
            this.output.writeStructBegin();
            if (name != null) {
                this.output.writeFieldBegin(DiscoveryRegistrar.SearchCompleteArgs.searchCompleteFieldId);
                this.output.writeString(name);
                this.output.writeFieldEnd();
            }
            app.support.ServiceUtils.closeWriter(this.output);
            this.output.transport.flush();
        }

        public Client(protocol.ProtoWriter input2, protocol.ProtoWriter output2) {
            this.input = input2;
            this.output = output2;
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Passes one protocol object as both input and output, so the discoveryComplete reply is
         * read from the same object the call was written to.
         */
        public static final class ClientFactory implements rpc.ClientFactory {
            @Override
            public final rpc.ServiceClient create(protocol.ProtoWriter tProtocol) {
                return new Client(tProtocol, tProtocol);
            }
        }
    }

    /**
     * Implemented by Client, which sends the calls, and by the handler given to ProcessorFactory,
     * which receives them.
     */
    public interface DiscoveryCallbacks {
        /**
         * indexPath receives the id 3 string argument; either struct argument may be null when the
         * sender left it out.
         */
        void serviceAdded(DeviceInfo deviceInfo, Description descriptionInfo, String indexPath) throws rpc.ConfigurationException;

        void serviceRemoved(DeviceInfo deviceInfo, Description descriptionInfo, String indexPath) throws rpc.ConfigurationException;

        /**
         * The only callback answered with a reply message; Client's version throws its failures
         * unchecked.
         */
        void discoveryComplete(String str);

        /**
         * One-way like the two service callbacks: the processor writes no reply for it.
         */
        void searchComplete(String str) throws rpc.ConfigurationException;

        /**
         * A group's service list once it is discoverable (DiscoverableCompleteNotifier). No wire
         * message carries it, so a callback that does not take service lists ignores it.
         */
        default void onDiscoverableComplete(java.util.List services) {
        }

        /** A group's current service list (ServiceListNotifier); ignored like onDiscoverableComplete. */
        default void onServicesUpdated(java.util.List services) throws rpc.ConfigurationException {
        }
    }

}
