/*
 * Pairs an int selector a with an untyped target b and uses the pair in three ways. For request
 * handling, process hands every call to c, which reads one message header from input and decodes
 * the arguments for the named method. It then calls that method on b, cast to DeviceServiceApi
 * when a is 2 and to EndpointDiscoveryService otherwise, and writes a reply with the same sequence
 * id to output. b(String) treats the target as a Counter: it parses a Base64 RSA public key and
 * builds two packets, each holding an id taken from the counter, a fresh 30-byte secret, and that
 * secret encrypted under the key. toString formats a JSONObject target when a is 5 and a String
 * target when a is 6. The counter is the only state shared between calls, and it normally advances
 * by two on each call to b that gets a usable key.
 */
package androidx.transition;

import android.util.Base64;

import com.onesignal.SkipHelper;

import counter.Counter;
import logging.Log;
import packet.Packet;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;

import app.discovery.EndpointDiscoveryService;
import app.filter.ServiceFilter;
import app.protocol.model.AttributeMap;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServiceApi;
import app.protocol.model.DeviceServices;
import app.protocol.model.Extension;
import app.protocol.model.ServiceUpdateRequest;
import app.protocol.model.ServiceUpdateResponse;
import app.protocol.model.UserInfo;
import protocol.FieldTag;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import protocol.ProtocolException;
import rpc.ApplicationError;
import rpc.ConfigurationException;
import rpc.WorkTask;
import util.EmptyStructs;

import org.json.JSONObject;

public final class w_2 implements WorkTask {
    /** Result field 0 of a call that returns a struct, and of one that returns a bool. */
    public static final FieldTag RESULT_STRUCT = new FieldTag((byte) 12, (short) 0);
    public static final FieldTag RESULT_BOOL = new FieldTag((byte) 2, (short) 0);

    /**
     * Selector that c reads to choose between the device-service methods (2) and the discovery
     * methods (any other value), and that toString reads for 5 and 6; it is final and fixed at
     * construction.
     */
    public final int a;
    /**
     * Target of every call; its static type is Object, so each use casts it to the class its
     * selector implies.
     */
    public final Object b;

    /**
     * The target must match the type: DeviceServiceApi for type 2, EndpointDiscoveryService for the other request types,
     * Counter for b, JSONObject for type 5 and String for type 6. A mismatch surfaces as a
     * ClassCastException on first use.
     */
    public w_2(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final boolean process(ProtoWriter input, ProtoWriter output) throws ConfigurationException, IOException {
        // Both cases call c, which branches on a itself, so the choice of method table is made
        // there.
        switch (this.a) {
            case 2:
                return c(input, output);
            default:
                return c(input, output);
        }
    }

    /**
     * Returns two packets when keyString decodes to an RSA public key, and an empty list in every
     * failure caught here; a null or undecodable key never reaches the loop, so the counter is not
     * advanced.
     */
    public final ArrayList b(String keyString) {
        Counter counter = (Counter) this.b;
        // Throws NullPointerException at once when b is null; this runs before the try, so that
        // exception reaches the caller instead of becoming an empty list.
        counter.getClass();
        try {
            PublicKey publicKey = null;
            if (keyString != null) {
                try {
                    // Flag 0 is Base64.DEFAULT; malformed Base64 throws IllegalArgumentException
                    // and bytes that are not valid X.509 RSA key data make generatePublic throw,
                    // and both end in the catch below with publicKey still null.
                    byte[] decoded = Base64.decode(keyString, 0);
                    X509EncodedKeySpec keySpec = decoded != null ? new X509EncodedKeySpec(decoded) : null;
                    publicKey = keySpec != null ? KeyFactory.getInstance("RSA").generatePublic(keySpec) : null;
                    if (publicKey == null) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.d(e);
                }
            }
            // A null keyString skips the parse and also lands here; the exception goes to the
            // outer catch, which returns a new empty list.
            if (publicKey == null) {
                throw new Exception("Invalid public Key");
            }
            ArrayList packets = new ArrayList();
            packets.clear();
            // Each pass takes the current counter value as the id and then advances it, so two
            // calls starting at counter 5 give ids 5 and 6, then 7 and 8.
            for (int i = 0; i < 2; i++) {
                Packet packet = new Packet();
                // The cast keeps only the low eight bits of the counter, so ids wrap: a value of
                // 256 gives byte 0 and 300 gives byte 44.
                packet.id = new byte[]{(byte) counter.value};
                counter.value++;
                byte[] secret = new byte[30];
                try {
                    // getInstanceStrong throws NoSuchAlgorithmException when no strong source is
                    // configured; the default SecureRandom then fills the secret, so it is never
                    // left as all zeros.
                    SecureRandom.getInstanceStrong().nextBytes(secret);
                } catch (Exception e) {
                    Log.d(e);
                    new SecureRandom().nextBytes(secret);
                }
                // the secret must not contain zero bytes
                for (int j = 0; j < 30; j++) {
                    byte value = secret[j];
                    // For example a draw of {0, 17, 0} becomes {99, 17, 99}; the length stays 30.
                    if (value == 0) {
                        secret[j] = 99;
                    }
                }
                packet.key = secret;
                byte[] idBytes = packet.id;
                String encodedId;
                try {
                    if (idBytes == null) {
                        throw new Exception("Invalid data");
                    }
                    // Base64.DEFAULT wraps its output and ends it with a newline, so encodedId
                    // carries that trailing line break; if encoding fails, the failure is logged,
                    // encodedId stays null and the packet is still built.
                    encodedId = Base64.encodeToString(idBytes, 0);
                } catch (Exception e) {
                    Log.d(e);
                    encodedId = null;
                }
                packet.encodedId = encodedId;
                byte[] keyBytes = packet.key;
                String encryptedKey = null;
                try {
                    if (keyBytes == null) {
                        throw new Exception("Invalid data");
                    }
                    // Mode 1 is Cipher.ENCRYPT_MODE. OAEP with SHA-1 accepts at most the modulus
                    // length minus 42 bytes, so the 30-byte secret fits any key of 1024 bits or
                    // more (128 − 42 = 86 bytes), while a 512-bit key allows only 64 − 42 = 22
                    // bytes, doFinal throws and encryptedKey stays null.
                    Cipher instance = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
                    instance.init(1, publicKey);
                    encryptedKey = Base64.encodeToString(instance.doFinal(keyBytes), 0);
                } catch (Exception e) {
                    // Failures are only logged: the packet is still added, so the list can hold
                    // two entries whose encryptedKey or encodedId is null.
                    Log.d(e);
                }
                packet.encryptedKey = encryptedKey;
                packets.add(packet);
            }
            return packets;
        } catch (Exception e) {
            Log.d(e);
            return new ArrayList();
        }
    }

    /**
     * Reads one request from input, calls the matching method on b and writes the reply with the
     * same sequence id. Returns true once a reply or an unknown-name error is written, and false
     * after a ProtocolException. Any other exception propagates, possibly after part of a reply was written.
     */
    public final boolean c(ProtoWriter input, ProtoWriter output) throws ConfigurationException, IOException {
        int type = this.a;
        Object target = this.b;
        switch (type) {
            case 2: {
                boolean result = false;
                // readMessageBegin sits outside the try, so a ProtocolException while reading the
                // header reaches the caller with no error reply; the catch needs header and seqId
                // from here.
                MessageHeader header = input.readMessageBegin();
                int seqId = header.sequenceId;
                try {
                    // This method takes no arguments, so its whole argument struct is skipped as
                    // type 12 before the message end is read.
                    if (header.name.equals("getFullDeviceInfo")) {
                        SkipHelper.skip(input, (byte) 12);
                        input.readMessageEnd();
                        DeviceInfo fullDeviceInfo = ((DeviceServiceApi) target).getFullDeviceInfo();
                        // Every normal reply uses message type 2 and echoes seqId; the result goes
                        // in field 0 only when it is non-null, so a null result is sent as a
                        // struct holding just the stop marker.
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "getFullDeviceInfo"));
                        output.writeStructBegin();
                        if (fullDeviceInfo != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            fullDeviceInfo.write(output);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("registerUserListener")) {
                        Extension callback = null;
                        // Arguments that are not sent keep their defaults, callback null and
                        // boolArg false. Field 1 is only taken with type 12 and field 2 only with
                        // type 2; any other id and type pair goes to SkipHelper.skip.
                        input.readStructBegin();
                        boolean boolArg = false;
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            // Field type 0 is the stop marker that ends the argument struct.
                            if (fieldType == 0) {
                                break;
                            }
                            short fieldId = field.id;
                            if (fieldId != 1) {
                                if (fieldId == 2 && fieldType == 2) {
                                    boolArg = input.readBool();
                                } else {
                                    SkipHelper.skip(input, fieldType);
                                }
                            } else if (fieldType == 12) {
                                Extension readCallback = new Extension();
                                readCallback.read(input);
                                callback = readCallback;
                            } else {
                                SkipHelper.skip(input, fieldType);
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        ((DeviceServiceApi) target).registerUserListener(callback, boolArg);
                        // registerUserListener returns nothing, so the reply is an empty struct.
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "registerUserListener"));
                        output.writeStructBegin();
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("deregisterUserListener")) {
                        Extension callback = null;
                        input.readStructBegin();
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            if (fieldType == 0) {
                                break;
                            }
                            // Only field 1 holding a struct (type 12) is decoded; if it is absent,
                            // deregisterUserListener receives null.
                            if (field.id != 1 || fieldType != 12) {
                                SkipHelper.skip(input, fieldType);
                            } else {
                                Extension readCallback = new Extension();
                                readCallback.read(input);
                                callback = readCallback;
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        ((DeviceServiceApi) target).deregisterUserListener(callback);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "deregisterUserListener"));
                        output.writeStructBegin();
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("getCurrentUserInfo")) {
                        boolean boolArg = false;
                        input.readStructBegin();
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            if (fieldType == 0) {
                                break;
                            }
                            // Only field 1 as a bool is read; without it the argument stays false.
                            if (field.id != 1 || fieldType != 2) {
                                SkipHelper.skip(input, fieldType);
                            } else {
                                boolArg = input.readBool();
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        UserInfo userInfo = ((DeviceServiceApi) target).getCurrentUserInfo(boolArg);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "getCurrentUserInfo"));
                        output.writeStructBegin();
                        // The user record is written inline as a nested struct in field 0, and
                        // userId, firstName and lastName are each written only when non-null; a
                        // record with only userId set gives one inner field followed by the stop
                        // marker.
                        if (userInfo != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            output.writeStructBegin();
                            if (userInfo.userId != null) {
                                output.writeFieldBegin(UserInfo.userIdField);
                                output.writeString(userInfo.userId);
                                output.writeFieldEnd();
                            }
                            if (userInfo.firstName != null) {
                                output.writeFieldBegin(UserInfo.firstNameField);
                                output.writeString(userInfo.firstName);
                                output.writeFieldEnd();
                            }
                            if (userInfo.lastName != null) {
                                output.writeFieldBegin(UserInfo.lastNameField);
                                output.writeString(userInfo.lastName);
                                output.writeFieldEnd();
                            }
                            output.writeFieldStop();
                            output.writeStructEnd();
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("getLocalService")) {
                        String serviceId = null;
                        input.readStructBegin();
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            if (fieldType == 0) {
                                break;
                            }
                            // Type 11 is a string; a missing or mistyped field 1 leaves serviceId
                            // null, and it is passed on as is.
                            if (field.id != 1 || fieldType != 11) {
                                SkipHelper.skip(input, fieldType);
                            } else {
                                serviceId = input.readString();
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        Description localService = ((DeviceServiceApi) target).getLocalService(serviceId);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "getLocalService"));
                        output.writeStructBegin();
                        if (localService != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            localService.write(output);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("getDeviceServices")) {
                        // No arguments are read, so the struct is skipped the same way as for
                        // getFullDeviceInfo.
                        SkipHelper.skip(input, (byte) 12);
                        input.readMessageEnd();
                        DeviceServices deviceServices = ((DeviceServiceApi) target).getDeviceServices();
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "getDeviceServices"));
                        output.writeStructBegin();
                        if (deviceServices != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            deviceServices.write(output);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("exchangeDeviceServices")) {
                        // Field 1 is a DeviceServices struct and field 2 a string; either stays
                        // null when it is not sent with the right type.
                        DeviceServices deviceServices = null;
                        String text = null;
                        input.readStructBegin();
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            if (fieldType == 0) {
                                break;
                            }
                            short fieldId = field.id;
                            if (fieldId != 1) {
                                if (fieldId == 2 && fieldType == 11) {
                                    text = input.readString();
                                } else {
                                    SkipHelper.skip(input, fieldType);
                                }
                            } else if (fieldType == 12) {
                                DeviceServices readServices = new DeviceServices();
                                readServices.read(input);
                                deviceServices = readServices;
                            } else {
                                SkipHelper.skip(input, fieldType);
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        DeviceServices exchangedServices = ((DeviceServiceApi) target).exchangeDeviceServices(deviceServices, text);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "exchangeDeviceServices"));
                        output.writeStructBegin();
                        // The reply carries what exchangeDeviceServices returned, not the
                        // DeviceServices that was sent in.
                        if (exchangedServices != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            exchangedServices.write(output);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("getDeviceServicesBySid")) {
                        String sid = null;
                        input.readStructBegin();
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.id != 1 || fieldType != 11) {
                                SkipHelper.skip(input, fieldType);
                            } else {
                                sid = input.readString();
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        DeviceServices deviceServicesBySid = ((DeviceServiceApi) target).getDeviceServicesBySid(sid);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "getDeviceServicesBySid"));
                        output.writeStructBegin();
                        if (deviceServicesBySid != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            deviceServicesBySid.write(output);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("remoteServicesFound")) {
                        // ServiceUpdateRequest.read decodes the whole argument struct, and only
                        // its device, services and channelId are passed on.
                        ServiceUpdateRequest request = new ServiceUpdateRequest();
                        request.read(input);
                        input.readMessageEnd();
                        ((DeviceServiceApi) target).remoteServicesFound(request.device, request.services, request.channelId);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "remoteServicesFound"));
                        output.writeStructBegin();
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("remoteServicesLost")) {
                        // Arguments here are decoded by ServiceUpdateResponse.read, and the same
                        // three fields as for remoteServicesFound are passed on.
                        ServiceUpdateResponse request = new ServiceUpdateResponse();
                        request.read(input);
                        input.readMessageEnd();
                        ((DeviceServiceApi) target).remoteServicesLost(request.device, request.services, request.channelId);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "remoteServicesLost"));
                        output.writeStructBegin();
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("getDataExporterFor")) {
                        String sid = null;
                        input.readStructBegin();
                        while (true) {
                            FieldTag field = input.readFieldBegin();
                            byte fieldType = field.type;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.id != 1 || fieldType != 11) {
                                SkipHelper.skip(input, fieldType);
                            } else {
                                sid = input.readString();
                            }
                            input.readFieldEnd();
                        }
                        input.readStructEnd();
                        input.readMessageEnd();
                        Extension dataExporter = ((DeviceServiceApi) target).getDataExporterFor(sid);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "getDataExporterFor"));
                        output.writeStructBegin();
                        if (dataExporter != null) {
                            output.writeFieldBegin(RESULT_STRUCT);
                            dataExporter.write(output);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else {
                        // For an unknown name, the argument block is handed to SkipHelper.skip as type 12
                        // before the error reply with code 1. Message type 3 marks error replies
                        // throughout, and 2 marks normal ones.
                        SkipHelper.skip(input, (byte) 12);
                        input.readMessageEnd();
                        ApplicationError errorReply = new ApplicationError(1, "Invalid method name: '" + header.name + "'");
                        output.writeMessageBegin(new MessageHeader((byte) 3, header.sequenceId, header.name));
                        errorReply.write(output);
                    }
                    // Every branch of the try that does not throw reaches here, the unknown-name
                    // error included, so each writes the message end, flushes the transport and
                    // returns true.
                    output.writeMessageEnd();
                    output.transport.flush();
                    return true;
                } catch (ProtocolException e) {
                    // The rest of the incoming message is closed first, then an error reply with
                    // code 7 carrying the exception message is written with the original seqId.
                    input.readMessageEnd();
                    ApplicationError errorReply = new ApplicationError(7, e.getMessage());
                    output.writeMessageBegin(new MessageHeader((byte) 3, seqId, header.name));
                    errorReply.write(output);
                    output.writeMessageEnd();
                    output.transport.flush();
                    // result is never set after its declaration, so this path returns false.
                    return result;
                }
            }
            // Any selector other than 2 sends the filter methods to an EndpointDiscoveryService.
            default: {
                MessageHeader header = input.readMessageBegin();
                int seqId = header.sequenceId;
                try {
                    if (header.name.equals("addServiceFilter")) {
                        // AttributeMap decodes the whole argument struct, and its values and
                        // extension are passed to subscribe.
                        AttributeMap request = new AttributeMap();
                        request.read(input);
                        input.readMessageEnd();
                        ((EndpointDiscoveryService) target).subscribe(request.values, request.extension);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "addServiceFilter"));
                        output.writeStructBegin();
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else if (header.name.equals("removeServiceFilter")) {
                        AttributeMap request = new AttributeMap();
                        request.read(input);
                        input.readMessageEnd();
                                                EndpointDiscoveryService discovery = (EndpointDiscoveryService) target;
                        // The IllegalArgumentException is thrown after the request was read but
                        // before any reply bytes are written; it is not a ProtocolException, so c
                        // exits with no reply at all.
                        if (request.values == null) {
                            throw new IllegalArgumentException("filter cannot be null.");
                        }
                        discovery.unsubscribe(new ServiceFilter(request.values), request.extension);
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "removeServiceFilter"));
                        // The reply body comes from EmptyStructs.write and not from the inline
                        // struct calls used for addServiceFilter.
                        EmptyStructs.write(output);
                    } else if (header.name.equals("refresh")) {
                        AttributeMap request = new AttributeMap();
                        request.read(input);
                        input.readMessageEnd();
                        // isSet becomes true only after refreshFilter returns, so on this path
                        // field 0 is always written, even when refreshFilter returns false.
                        boolean[] isSet = {false};
                                                boolean refreshed = ((EndpointDiscoveryService) target).refreshFilter(request.values, request.extension);
                        isSet[0] = true;
                        output.writeMessageBegin(new MessageHeader((byte) 2, seqId, "refresh"));
                        output.writeStructBegin();
                        if (isSet[0]) {
                            output.writeFieldBegin(RESULT_BOOL);
                            output.writeBool(refreshed);
                            output.writeFieldEnd();
                        }
                        output.writeFieldStop();
                        output.writeStructEnd();
                    } else {
                        SkipHelper.skip(input, (byte) 12);
                        input.readMessageEnd();
                        ApplicationError errorReply = new ApplicationError(1, "Invalid method name: '" + header.name + "'");
                        output.writeMessageBegin(new MessageHeader((byte) 3, header.sequenceId, header.name));
                        errorReply.write(output);
                    }
                    output.writeMessageEnd();
                    output.transport.flush();
                    return true;
                } catch (ProtocolException e) {
                    input.readMessageEnd();
                    ApplicationError errorReply = new ApplicationError(7, e.getMessage());
                    output.writeMessageBegin(new MessageHeader((byte) 3, seqId, header.name));
                    errorReply.write(output);
                    output.writeMessageEnd();
                    output.transport.flush();
                    // This catch returns false directly and writes the same code 7 error reply as
                    // the selector 2 branch.
                    return false;
                }
            }
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        int type = this.a;
        Object target = this.b;
        // Case 5 gives, for example, ImmutableJSONObject{jsonObject={"k":1}}, and case 6 turns abc
        // into <abc>; other selectors use Object.toString.
        switch (type) {
            case 5:
                StringBuilder sb = new StringBuilder("ImmutableJSONObject{jsonObject=");
                sb.append((JSONObject) target);
                sb.append("}");
                return sb.toString();
            case 6:
                return "<" + ((String) target) + ">";
            default:
                return super.toString();
        }
    }

    public w_2(int type) {
        this.a = type;
        // Selector 5 gets an empty JSONObject and every other selector a new Counter, so an
        // instance built this way for a selector other than 5 is ready for b(String).
        if (type != 5) {
            this.b = new Counter();
        } else {
            this.b = new JSONObject();
        }
    }
}
