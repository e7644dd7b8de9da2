/*
 * Client-side call stub that turns each interface method into one request message on the output
 * protocol and then reads the matching reply from the input protocol. Every method takes the same
 * path: it bumps the shared sequenceId, writes a header of type 1 with that id and the method
 * name, writes an argument struct that leaves out null arguments, flushes, and then reads the
 * reply header. A reply of type 3 is decoded and thrown as an ApplicationError, and an id
 * different from the one just sent raises error 4. Methods that return a value scan the reply
 * struct for field 0 and raise error 5 when it is missing. All throwables leave through rethrow
 * without being wrapped, and ClientFactory builds a handle that reads and writes on a single
 * ProtoWriter.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;
import app.support.ServiceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both rpc.ServiceClient and ServiceKey. The only mutable state is sequenceId, which
 * every method reads and writes. Each method writes its whole request before it reads anything, so
 * a call finishes its round trip before it returns.
 */
public final class ServiceHandle implements rpc.ServiceClient, ServiceKey {
    /**
     * Reply side. Every method reads the reply header, any ApplicationError and the result struct
     * from here. It is set from the constructor's first argument, despite its ProtoWriter type.
     */
    public final protocol.ProtoWriter inputProtocol;
    /**
     * Request side. Headers and argument structs are written here and flushed through its
     * transport before any reply is read. It is set from the constructor's second argument.
     */
    public final protocol.ProtoWriter outputProtocol;
    /**
     * Starts at 0, so the first call sends id 1, the second id 2, and so on. Each call bumps it
     * once, even when that call later fails. It is a plain int, so it wraps from Integer.MAX_VALUE
     * to Integer.MIN_VALUE.
     */
    public int sequenceId = 0;

    /**
     * Sends the description under ResponseFieldDescriptors.exporterFieldId and returns nothing.
     * TypeHandler(2) reads the reply struct and drops it, so only a type-3 reply, a sequence
     * mismatch or a failure on the protocol reaches the caller.
     */
    @Override
    public final void deregisterDataExporter(Description description) {
        try {
            // The increment comes before the header is built, so the header and the sequenceId check
            // below both use this call's value.
            this.sequenceId++;
            // The header carries message type 1, the new sequenceId and the method name. Every
            // method in this class builds it the same way, each with its own name string.
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "deregisterDataExporter");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            // A null description writes no field at all, so the struct goes out empty rather than
            // with a null marker.
            if (description != null) {
                protocolWriter.writeFieldBegin(ResponseFieldDescriptors.exporterFieldId);
                description.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            // ServiceUtils.closeWriter is called at the point where the methods without arguments
            // write the field stop, struct end and message end by hand. The flush after it comes
            // before the reply is read, so the request has left the writer when readMessageBegin
            // starts.
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            // From here on, the same local holds the input protocol. With ClientFactory both
            // fields point to one object, so the variable name says nothing about direction.
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            // A type-3 header is decoded as an ApplicationError. Its message end is read before
            // the throw, so the input is left at a message boundary for the next call.
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                // The reply's id must equal the id this call just sent. On a mismatch, error code
                // 4 is thrown at once, and neither the body nor the message end is read.
                throw new rpc.ApplicationError(4, "deregisterDataExporter failed: out of sequence response");
            } else {
                // TypeHandler(2) consumes the reply struct. Nothing from it is handed back to the
                // caller.
                new TypeHandler(2).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            // Every throwable passes through rethrow unchanged. That covers the ApplicationErrors
            // thrown above and failures from the protocol or its transport. sequenceId stays
            // incremented, so the next call uses the following id.
            throw rethrow(thrown);
        }
    }

    /**
     * Takes no arguments, so it writes an empty struct itself rather than calling closeWriter. It
     * returns the list found in reply field 0, with one DeviceServices per element.
     */
    @Override
    public final ArrayList getDevicesAndAllExplorerRoutes() {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getDevicesAndAllExplorerRoutes");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            // With no argument fields, the stop marker is the first and only thing inside the
            // struct.
            protocolWriter.writeFieldStop();
            protocolWriter.writeStructEnd();
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
            } else {
                // The reply struct is scanned field by field until a field tag of type 0 ends it.
                // Fields can therefore arrive in any order, and unrecognized ones are passed over.
                protocolWriter.readStructBegin();
                ArrayList list = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    // Only field id 0 with type 15, the list read below, counts as the result.
                    // Every other field is handed to SkipHelper.skip together with its type byte.
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        // readListBegin.size sets both the initial capacity and the loop count. A
                        // size of 0 gives an empty list, which is non-null and is still returned.
                        // A negative size makes the ArrayList constructor throw
                        // IllegalArgumentException, which leaves through rethrow.
                        list = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            // Each element gets a new DeviceServices that reads itself from the
                            // protocol, so elements are decoded and added in wire order.
                            DeviceServices deviceServices = new DeviceServices();
                            deviceServices.read(protocolWriter);
                            list.add(deviceServices);
                        }
                        protocolWriter.readListEnd();
                    }
                    // readFieldEnd runs after both the skip branch and the list branch, so field
                    // framing stays in step whichever branch ran.
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // list is still null when field 0 never came or came with a type other than 15.
                // For example, a reply holding only field 1 of type 12 is skipped entirely and
                // ends here with error code 5. If field 0 came twice, the later list replaced the
                // earlier one.
                if (list == null) {
                    throw new rpc.ApplicationError(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
                }
                return list;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes the description under ServiceListResponse.DESCRIPTION_FIELD and the strings under
     * SERVICES_FIELD, leaving out each one that is null. A call with both arguments null sends an
     * empty argument struct.
     */
    @Override
    public final void registerDataExporter(Description description, List<String> list) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "registerDataExporter");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (description != null) {
                protocolWriter.writeFieldBegin(ServiceListResponse.DESCRIPTION_FIELD);
                description.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            if (list != null) {
                protocolWriter.writeFieldBegin(ServiceListResponse.SERVICES_FIELD);
                // The list header carries element type 11 and a size taken from list.size() before
                // iteration. For example, three names write a header of size 3 followed by three
                // writeString calls.
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 11, list.size()));
                for (String str : list) {
                    protocolWriter.writeString(str);
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            // Same reply check as every other method: error struct first, then sequence id, then
            // the body.
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "registerDataExporter failed: out of sequence response");
            } else {
                // The reply body is consumed by VariantReader(3) before the message is closed.
                new VariantReader(3).skipFields(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the extension under FieldDescriptors.listenerField, left out when null. TypeHandler(3)
     * reads the reply and nothing is returned.
     */
    @Override
    public final void removeRegistrarListener(Extension extension) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "removeRegistrarListener");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (extension != null) {
                protocolWriter.writeFieldBegin(FieldDescriptors.listenerField);
                extension.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "removeRegistrarListener failed: out of sequence response");
            } else {
                // The reply struct is consumed here so that readMessageEnd finds the end of the
                // message.
                new TypeHandler(3).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the filter under RequestFieldDescriptors.metaFieldId, left out when null. It returns
     * reply field 0 decoded as DeviceInfo elements, as a raw ArrayList, so element typing is left
     * to the caller.
     */
    @Override
    public final ArrayList getKnownDevices(DescriptionFilter filter) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getKnownDevices");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (filter != null) {
                protocolWriter.writeFieldBegin(RequestFieldDescriptors.metaFieldId);
                filter.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getKnownDevices failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ArrayList list = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    // Same rule as the other list results: field 0 must carry type 15, and any
                    // other field is skipped by its type byte.
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        list = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            // A new DeviceInfo is created and filled for each element, so no
                            // object is shared between entries.
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.read(protocolWriter);
                            list.add(deviceInfo);
                        }
                        protocolWriter.readListEnd();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // A missing or mistyped list field ends in error code 5, never in an empty list.
                if (list == null) {
                    throw new rpc.ApplicationError(5, "getKnownDevices failed: unknown result");
                }
                return list;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A no-argument call that returns reply field 0 as a list of Description. Its request is the
     * same empty struct that getAllServices sends; only the name in the header differs.
     */
    @Override
    public final ArrayList getLocalRegisteredServices() {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getLocalRegisteredServices");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            protocolWriter.writeFieldStop();
            protocolWriter.writeStructEnd();
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getLocalRegisteredServices failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ArrayList list = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        list = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            // A new Description per element, read in place from the protocol, so
                            // each entry in the list is a separate object.
                            Description description = new Description();
                            description.read(protocolWriter);
                            list.add(description);
                        }
                        protocolWriter.readListEnd();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // A reply that ends without a usable field 0 throws error 5 instead of returning
                // null.
                if (list == null) {
                    throw new rpc.ApplicationError(5, "getLocalRegisteredServices failed: unknown result");
                }
                return list;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the string under ResponseFieldDescriptors.connectionFieldId, left out when null, and
     * returns the ConnectionInfo from reply field 0. getConnectionInfo2 differs only in the
     * argument field constant and the header name.
     */
    @Override
    public final ConnectionInfo getConnectionInfo(String str) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getConnectionInfo");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            // A null string omits the field, and the argument struct is still closed and sent.
            if (str != null) {
                protocolWriter.writeFieldBegin(ResponseFieldDescriptors.connectionFieldId);
                protocolWriter.writeString(str);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getConnectionInfo failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ConnectionInfo connectionInfo = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    // Field 0 must have type 12 and is read as a ConnectionInfo. Any other field
                    // is handed to SkipHelper.skip with its type byte.
                    if (readFieldBegin.id != (short) 0 || b != (byte) 12) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        // A repeated field 0 builds a new object that replaces the earlier one, so
                        // the last one read is returned.
                        connectionInfo = new ConnectionInfo();
                        connectionInfo.read(protocolWriter);
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // Null here means no field 0 of type 12 arrived, so error 5 is thrown rather than
                // returning null.
                if (connectionInfo == null) {
                    throw new rpc.ApplicationError(5, "getConnectionInfo failed: unknown result");
                }
                return connectionInfo;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends an empty argument struct and returns reply field 0 as a list of DeviceServices.
     * Decoding matches getDevicesAndAllExplorerRoutes step for step.
     */
    @Override
    public final ArrayList getAllServices() {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getAllServices");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            protocolWriter.writeFieldStop();
            protocolWriter.writeStructEnd();
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getAllServices failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ArrayList list = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        // The size from the list header drives the capacity and the number of
                        // elements read, as in the other list readers.
                        list = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            DeviceServices deviceServices = new DeviceServices();
                            deviceServices.read(protocolWriter);
                            list.add(deviceServices);
                        }
                        protocolWriter.readListEnd();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // An absent list is an error here too; an empty list passes.
                if (list == null) {
                    throw new rpc.ApplicationError(5, "getAllServices failed: unknown result");
                }
                return list;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Packs its three arguments into a ServiceUpdate and writes that object's fields by hand. The
     * struct ends with an explicit field stop, struct end and message end, not with closeWriter.
     * ValueHandler(2) reads the reply and nothing is returned.
     */
    @Override
    public final void searchAll(Description description, List<String> list, boolean z) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "searchAll");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            // ServiceUpdate only carries the arguments into the writes below. Which argument lands
            // in which field is set by its constructor.
            ServiceUpdate serviceUpdate = new ServiceUpdate(description, list, z);
            protocolWriter.writeStructBegin();
            if (serviceUpdate.service != null) {
                protocolWriter.writeFieldBegin(ServiceUpdate.SERVICE_FIELD);
                serviceUpdate.service.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            if (serviceUpdate.names != null) {
                protocolWriter.writeFieldBegin(ServiceUpdate.NAMES_FIELD);
                // The names list goes out as element type 11 with its size first, then one string
                // per entry.
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 11, serviceUpdate.names.size()));
                for (String str : serviceUpdate.names) {
                    protocolWriter.writeString(str);
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            // enabled is a primitive boolean, so it is written on every call, even when both other
            // fields are left out. A call with a null description and null names sends only this
            // field.
            protocolWriter.writeFieldBegin(ServiceUpdate.ENABLED_FIELD);
            protocolWriter.writeBool(serviceUpdate.enabled);
            protocolWriter.writeFieldEnd();
            protocolWriter.writeFieldStop();
            protocolWriter.writeStructEnd();
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "searchAll failed: out of sequence response");
            } else {
                // The reply struct is consumed by ValueHandler(2), and its content is not
                // returned.
                new ValueHandler(2).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Packs five arguments into a RegistrationInfo and writes it field by field. The two strings
     * are optional, and the three numeric fields are always present. Returns the Extension found
     * in reply field 0.
     */
    @Override
    public final Extension registerCallback(String str, String str2, int i, short s, int i2) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "registerCallback");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            RegistrationInfo registrationInfo = new RegistrationInfo(str, str2, i, s, i2);
            protocolWriter.writeStructBegin();
            // name and label are left out when null, so a request may carry only the numeric
            // fields.
            if (registrationInfo.name != null) {
                protocolWriter.writeFieldBegin(RegistrationInfo.NAME_FIELD_DESC);
                protocolWriter.writeString(registrationInfo.name);
                protocolWriter.writeFieldEnd();
            }
            if (registrationInfo.label != null) {
                protocolWriter.writeFieldBegin(RegistrationInfo.LABEL_FIELD_DESC);
                protocolWriter.writeString(registrationInfo.label);
                protocolWriter.writeFieldEnd();
            }
            // retries, port and timeout are primitives with no null case, so these three fields
            // are written on every call. port goes out with writeI16 because it is a short, and
            // the other two use writeI32.
            protocolWriter.writeFieldBegin(RegistrationInfo.RETRIES_FIELD_DESC);
            protocolWriter.writeI32(registrationInfo.retries);
            protocolWriter.writeFieldEnd();
            protocolWriter.writeFieldBegin(RegistrationInfo.PORT_FIELD_DESC);
            protocolWriter.writeI16(registrationInfo.port);
            protocolWriter.writeFieldEnd();
            protocolWriter.writeFieldBegin(RegistrationInfo.TIMEOUT_FIELD_DESC);
            protocolWriter.writeI32(registrationInfo.timeout);
            protocolWriter.writeFieldEnd();
            // This struct is closed by hand, the same way as in searchAll.
            protocolWriter.writeFieldStop();
            protocolWriter.writeStructEnd();
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "registerCallback failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                Extension extension = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    // Only field 0 of type 12 is read as the Extension. Any other field goes to
                    // SkipHelper.skip.
                    if (readFieldBegin.id != (short) 0 || b != (byte) 12) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        extension = new Extension();
                        extension.read(protocolWriter);
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // No field 0 of type 12 in the reply ends in error 5.
                if (extension == null) {
                    throw new rpc.ApplicationError(5, "registerCallback failed: unknown result");
                }
                return extension;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The empty argument body is written by ProtocolCodecC(1).write between the message begin and
     * end, rather than by inline struct calls. VariantReader(0) reads the reply body and discards
     * it.
     */
    @Override
    public final void clearDiscoveredCache() {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "clearDiscoveredCache");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            // Only the struct body comes from ProtocolCodecC. The header and the message end are
            // still written here.
            new ProtocolCodecC(1).write(protocolWriter);
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "clearDiscoveredCache failed: out of sequence response");
            } else {
                // The reply body must be consumed before readMessageEnd, even though nothing from
                // it is used.
                new VariantReader(0).skipFields(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns reply field 0 as a list of strings. Each string is read directly with readString,
     * not through a struct type.
     */
    @Override
    public final ArrayList getAvailableExplorers() {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getAvailableExplorers");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            protocolWriter.writeFieldStop();
            protocolWriter.writeStructEnd();
            protocolWriter.writeMessageEnd();
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getAvailableExplorers failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ArrayList list = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        list = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            // Strings are read and added in order. Only the field type 15 is
                            // checked; the element type in the list header is not compared with
                            // 11.
                            list.add(protocolWriter.readString());
                        }
                        protocolWriter.readListEnd();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                if (list == null) {
                    throw new rpc.ApplicationError(5, "getAvailableExplorers failed: unknown result");
                }
                return list;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the DeviceInfo list under FieldDescriptors.devicesField, and each element writes
     * itself. ProtocolCodecC(3) reads the reply and nothing is returned.
     */
    @Override
    public final void verifyConnectivity(List<DeviceInfo> list) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "verifyConnectivity");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (list != null) {
                protocolWriter.writeFieldBegin(FieldDescriptors.devicesField);
                // The header uses element type 12 because each element is written as a struct by
                // deviceInfo.write. An empty list still writes the field with size 0, while a null
                // list leaves the field out.
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 12, list.size()));
                for (DeviceInfo deviceInfo : list) {
                    // A null element makes deviceInfo.write throw NullPointerException partway
                    // through the request, and rethrow passes it on.
                    deviceInfo.write(protocolWriter);
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "verifyConnectivity failed: out of sequence response");
            } else {
                new ProtocolCodecC(3).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the description under FieldDescriptors.resultField, left out when null.
     * ValueHandler(1) reads the reply and the method returns nothing.
     */
    @Override
    public final void deregisterService(Description description) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "deregisterService");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (description != null) {
                protocolWriter.writeFieldBegin(FieldDescriptors.resultField);
                description.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "deregisterService failed: out of sequence response");
            } else {
                // Consumes the reply struct so the following readMessageEnd finds the end of the
                // message.
                new ValueHandler(1).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same request layout as registerDataExporter and search, but with the ServiceListMessage
     * field constants. Unlike those two, it returns the Description found in reply field 0 instead
     * of discarding the reply.
     */
    @Override
    public final Description registerService(Description description, List<String> list) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "registerService");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (description != null) {
                protocolWriter.writeFieldBegin(ServiceListMessage.DESCRIPTION_FIELD);
                description.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            if (list != null) {
                protocolWriter.writeFieldBegin(ServiceListMessage.SERVICES_FIELD);
                // The list header counts list.size() strings of element type 11, followed by one
                // writeString per entry.
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 11, list.size()));
                for (String str : list) {
                    protocolWriter.writeString(str);
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "registerService failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                // registered stays null until a field 0 of type 12 is read.
                Description registered = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 12) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        registered = new Description();
                        registered.read(protocolWriter);
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // A reply without that field throws error 5, so the caller never receives null.
                if (registered == null) {
                    throw new rpc.ApplicationError(5, "registerService failed: unknown result");
                }
                return registered;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the string under ArgFieldIds.NAME_ARG, left out when null. It returns the DeviceInfo
     * in reply field 0, or throws error 5 when that field is absent or mistyped.
     */
    @Override
    public final DeviceInfo getDevice(String str) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getDevice");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (str != null) {
                protocolWriter.writeFieldBegin(ArgFieldIds.NAME_ARG);
                protocolWriter.writeString(str);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getDevice failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                DeviceInfo deviceInfo = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 12) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        // The last field 0 read wins if the reply repeats it.
                        deviceInfo = new DeviceInfo();
                        deviceInfo.read(protocolWriter);
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                if (deviceInfo == null) {
                    throw new rpc.ApplicationError(5, "getDevice failed: unknown result");
                }
                return deviceInfo;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the extension under ResponseFieldDescriptors.listenerFieldId, left out when null.
     * ProtocolCodec(1) reads the reply and nothing is returned.
     */
    @Override
    public final void addRegistrarListener(Extension extension) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "addRegistrarListener");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (extension != null) {
                protocolWriter.writeFieldBegin(ResponseFieldDescriptors.listenerFieldId);
                extension.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "addRegistrarListener failed: out of sequence response");
            } else {
                // The reply struct is read and dropped before the message end.
                new ProtocolCodec(1).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes the description and the string list under the ServiceListEnvelope field constants,
     * leaving out each one that is null. ProtocolCodec(3) reads the reply and nothing is returned.
     */
    @Override
    public final void search(Description description, List<String> list) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "search");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (description != null) {
                protocolWriter.writeFieldBegin(ServiceListEnvelope.DESCRIPTION_FIELD);
                description.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            if (list != null) {
                protocolWriter.writeFieldBegin(ServiceListEnvelope.SERVICES_FIELD);
                // Element type 11 with the size taken before iteration, then one string per entry.
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 11, list.size()));
                for (String str : list) {
                    protocolWriter.writeString(str);
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "search failed: out of sequence response");
            } else {
                // Nothing from this reply reaches the caller; it is read only to reach the message
                // end.
                new ProtocolCodec(3).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the extension, left out when null. The reply body is consumed by VariantReader(2).
     */
    @Override
    public final void deregisterCallback(Extension extension) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "deregisterCallback");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (extension != null) {
                protocolWriter.writeFieldBegin(RequestFieldDescriptors.responseFieldId);
                extension.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "deregisterCallback failed: out of sequence response");
            } else {
                // The same reader, VariantReader(2), also consumes the reply of
                // cymerenConsumerInit.
                new VariantReader(2).skipFields(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the DeviceInfo under ArgFieldIds.INFO_ARG, left out when null. It returns the
     * Description list from reply field 0 as a typed List, while the other list methods return a
     * raw ArrayList.
     */
    @Override
    public final List<Description> getServicesByDevice(DeviceInfo deviceInfo) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getServicesByDevice");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (deviceInfo != null) {
                protocolWriter.writeFieldBegin(ArgFieldIds.INFO_ARG);
                deviceInfo.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getServicesByDevice failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ArrayList<Description> list2 = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        // A list header of size 0 yields an empty list, which is returned as a
                        // valid result.
                        list2 = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            Description description = new Description();
                            description.read(protocolWriter);
                            list2.add(description);
                        }
                        protocolWriter.readListEnd();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // A missing or mistyped field 0 ends with error 5.
                if (list2 == null) {
                    throw new rpc.ApplicationError(5, "getServicesByDevice failed: unknown result");
                }
                return list2;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the string under ArgFieldIds.SID_ARG, left out when null. Reply handling matches
     * getConnectionInfo field for field.
     */
    @Override
    public final ConnectionInfo getConnectionInfo2(String str) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getConnectionInfo2");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (str != null) {
                protocolWriter.writeFieldBegin(ArgFieldIds.SID_ARG);
                protocolWriter.writeString(str);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getConnectionInfo2 failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ConnectionInfo connectionInfo = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    // Field 0 must have type 12; every other field is skipped by its type byte.
                    if (readFieldBegin.id != (short) 0 || b != (byte) 12) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        connectionInfo = new ConnectionInfo();
                        connectionInfo.read(protocolWriter);
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // Returns only a decoded ConnectionInfo, never null.
                if (connectionInfo == null) {
                    throw new rpc.ApplicationError(5, "getConnectionInfo2 failed: unknown result");
                }
                return connectionInfo;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the string under RequestFieldDescriptors.valueFieldId, left out when null. It returns
     * the string in reply field 0, which must have type 11.
     */
    @Override
    public final String getAppId(String str) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getAppId");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (str != null) {
                protocolWriter.writeFieldBegin(RequestFieldDescriptors.valueFieldId);
                protocolWriter.writeString(str);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getAppId failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                String str2 = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    // An empty string in field 0 is still a result. Only a missing or mistyped
                    // field leaves str2 null and leads to error 5.
                    if (readFieldBegin.id != (short) 0 || b != (byte) 11) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        str2 = protocolWriter.readString();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                if (str2 == null) {
                    throw new rpc.ApplicationError(5, "getAppId failed: unknown result");
                }
                return str2;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the string under ArgFieldIds.ADDRESS_ARG, left out when null. VariantReader(2) reads
     * the reply body and nothing is returned.
     */
    @Override
    public final void cymerenConsumerInit(String str) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "cymerenConsumerInit");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (str != null) {
                protocolWriter.writeFieldBegin(ArgFieldIds.ADDRESS_ARG);
                protocolWriter.writeString(str);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "cymerenConsumerInit failed: out of sequence response");
            } else {
                new VariantReader(2).skipFields(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes a raw ArrayList and writes it as a string list under FieldDescriptors.namesField, left
     * out when null. ProtocolCodecB(1) reads the reply.
     */
    @Override
    public final void cancelSearch(ArrayList list) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "cancelSearch");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (list != null) {
                protocolWriter.writeFieldBegin(FieldDescriptors.namesField);
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 11, list.size()));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    // Each element is cast to String. A non-String element throws
                    // ClassCastException after the list header with the full size has already been
                    // written, and rethrow passes that on.
                    protocolWriter.writeString((String) iterator.next());
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "cancelSearch failed: out of sequence response");
            } else {
                new ProtocolCodecB(1).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Packs the arguments into a ServiceNameList and writes flag, count and names in that order,
     * whatever the parameter order. ProtocolCodecB(3) reads the reply and nothing is returned.
     */
    @Override
    public final void setDiscoverable(int i, List list, boolean z) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "setDiscoverable");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            // Which argument lands in flag, count or names is set by the ServiceNameList
            // constructor.
            ServiceNameList serviceNameList = new ServiceNameList(i, list, z);
            protocolWriter.writeStructBegin();
            // flag and count are primitives and are written on every call. Only names can be left
            // out, when it is null.
            protocolWriter.writeFieldBegin(ServiceNameList.flagField);
            protocolWriter.writeBool(serviceNameList.flag);
            protocolWriter.writeFieldEnd();
            protocolWriter.writeFieldBegin(ServiceNameList.countField);
            protocolWriter.writeI32(serviceNameList.count);
            protocolWriter.writeFieldEnd();
            if (serviceNameList.names != null) {
                protocolWriter.writeFieldBegin(ServiceNameList.namesField);
                protocolWriter.writeListBegin(new protocol.ListInfo((byte) 11, serviceNameList.names.size()));
                for (String writeString : serviceNameList.names) {
                    protocolWriter.writeString(writeString);
                }
                protocolWriter.writeListEnd();
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "setDiscoverable failed: out of sequence response");
            } else {
                new ProtocolCodecB(3).read(protocolWriter);
                protocolWriter.readMessageEnd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the filter under FieldDescriptors.nameField, left out when null. It returns reply
     * field 0 as a list of Description, decoded like getServicesByDevice but returned as a raw
     * ArrayList.
     */
    @Override
    public final ArrayList getFilteredServices(DescriptionFilter filter) {
        try {
            this.sequenceId++;
            protocol.MessageHeader messageHeader = new protocol.MessageHeader((byte) 1, this.sequenceId, "getFilteredServices");
            protocol.ProtoWriter protocolWriter = this.outputProtocol;
            protocolWriter.writeMessageBegin(messageHeader);
            protocolWriter.writeStructBegin();
            if (filter != null) {
                protocolWriter.writeFieldBegin(FieldDescriptors.nameField);
                filter.write(protocolWriter);
                protocolWriter.writeFieldEnd();
            }
            ServiceUtils.closeWriter(protocolWriter);
            protocolWriter.transport.flush();
            protocolWriter = this.inputProtocol;
            messageHeader = protocolWriter.readMessageBegin();
            if (messageHeader.type == (byte) 3) {
                rpc.ApplicationError read = rpc.ApplicationError.read(protocolWriter);
                protocolWriter.readMessageEnd();
                throw read;
            } else if (messageHeader.sequenceId != this.sequenceId) {
                throw new rpc.ApplicationError(4, "getFilteredServices failed: out of sequence response");
            } else {
                protocolWriter.readStructBegin();
                ArrayList list2 = null;
                while (true) {
                    protocol.FieldTag readFieldBegin = protocolWriter.readFieldBegin();
                    byte b = readFieldBegin.type;
                    if (b == (byte) 0) {
                        break;
                    }
                    if (readFieldBegin.id != (short) 0 || b != (byte) 15) {
                        SkipHelper.skip(protocolWriter, b);
                    } else {
                        protocol.ListInfo readListBegin = protocolWriter.readListBegin();
                        // The header size gives both the capacity and the number of Description
                        // objects read.
                        list2 = new ArrayList<>(readListBegin.size);
                        for (int i = 0; i < readListBegin.size; i++) {
                            Description description = new Description();
                            description.read(protocolWriter);
                            list2.add(description);
                        }
                        protocolWriter.readListEnd();
                    }
                    protocolWriter.readFieldEnd();
                }
                protocolWriter.readStructEnd();
                protocolWriter.readMessageEnd();
                // No list in the reply means error 5; an empty list is returned as is.
                if (list2 == null) {
                    throw new rpc.ApplicationError(5, "getFilteredServices failed: unknown result");
                }
                return list2;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The first argument becomes inputProtocol and the second becomes outputProtocol. Swapping
     * them would send requests on the protocol that replies are read from.
     */
    public ServiceHandle(protocol.ProtoWriter protocolWriter, protocol.ProtoWriter protocolWriter2) {
        this.inputProtocol = protocolWriter;
        this.outputProtocol = protocolWriter2;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site, T is inferred as RuntimeException, so checked throwables pass without
        // a throws clause. The cast is unchecked and erased, so the original throwable propagates
        // as it is. The RuntimeException return type only lets callers write throw rethrow(...),
        // which keeps the compiler from expecting a return value after the catch.
        throw (T) thrown;
    }

    /**
     * create passes the same ProtoWriter as both input and output. Each call therefore writes its
     * request and reads its reply on one object, one call after another.
     */
    public static final class ClientFactory implements rpc.ClientFactory {
        @Override
        public final rpc.ServiceClient create(protocol.ProtoWriter protocolWriter) {
            return new ServiceHandle(protocolWriter, protocolWriter);
        }
    }
}
