/*
 * Declares the device-manager operations and provides Client, which makes the
 * exchangeDeviceServices call over one ProtoWriter. Client writes the call message with its
 * optional arguments, flushes, then blocks reading the reply from the same protocol. It checks the
 * reply for an error or a mismatched sequence number before decoding the result. Factory builds
 * one Client per protocol.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;
import java.io.IOException;
import java.util.List;

import protocol.FieldTag;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import rpc.ApplicationError;
import rpc.ConfigurationException;

/**
 * The device manager service (amzn.dmgr) as other devices call it: this device and its services,
 * service exchange with a found device, and remote services found or lost by an explorer.
 */
public interface DeviceServiceApi {
    void shutdown();

    void reset();

    Description getLocalDescription();

    DeviceInfo getFullDeviceInfo();

    void remoteServicesLost(DeviceInfo device, List<Description> services, String explorerId) throws ConfigurationException;

    void registerUserListener(Extension extension, boolean z);

    void deregisterUserListener(Extension extension);

    UserInfo getCurrentUserInfo(boolean z);

    DeviceServices getDeviceServices();

    Description getLocalService(String serviceId);

    DeviceServices getDeviceServicesBySid(String serviceId);

    DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws ConfigurationException;

    void remoteServicesFound(DeviceInfo device, List<Description> services, String explorerId) throws ConfigurationException;

    Extension getDataExporterFor(String id);

    /**
     * Client side of the device manager's service exchange: sends this device's services (field
     * 1) with the explorer id (field 2) and reads the other device's services (result field 0).
     */
    final class Client implements rpc.ServiceClient {
        public static final FieldTag SERVICES_ARG = new FieldTag((byte) 12, (short) 1);
        public static final FieldTag EXPLORER_ARG = new FieldTag((byte) 11, (short) 2);
        public final ProtoWriter protocol;
        /**
         * Shared by every call on this Client and incremented before each one. The reply is read
         * right after the request on the same protocol, so calls must not interleave.
         */
        public int sequenceId;

        public Client(ProtoWriter protocol) {
            this.protocol = protocol;
        }

        public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws ConfigurationException {
            int sequence = ++sequenceId;
            // Message type 1 marks a call. The name and the sequence number just taken identify it
            // to the server.
            protocol.writeMessageBegin(new MessageHeader((byte) 1, sequence, "exchangeDeviceServices"));
            protocol.writeStructBegin();
            // A null argument is left out entirely, so the server sees that field as absent.
            if (deviceServices != null) {
                protocol.writeFieldBegin(SERVICES_ARG);
                deviceServices.write(protocol);
                protocol.writeFieldEnd();
            }
            if (explorerId != null) {
                protocol.writeFieldBegin(EXPLORER_ARG);
                protocol.writeString(explorerId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
            protocol.writeMessageEnd();
            // Sends the buffered request before the blocking read. Without the flush, the read
            // could wait for a reply to a request never sent.
            protocol.getTransport().flush();
            MessageHeader reply = protocol.readMessageBegin();
            // Type 3 is an error reply. The error is read and the message finished before
            // throwing, so the stream stays aligned for the next call.
            if (reply.type == 3) {
                ApplicationError error = ApplicationError.read(protocol);
                protocol.readMessageEnd();
                throw error;
            }
            // A reply with another sequence number belongs to another call. For example, after two
            // calls sequenceId is 2, and a reply tagged 1 is rejected.
            if (reply.sequenceId != sequence) {
                throw new ApplicationError(ApplicationError.BAD_SEQUENCE_ID, "exchangeDeviceServices failed: out of sequence response");
            }
            // Stays null when the reply carries no field 0.
            DeviceServices result = null;
            protocol.readStructBegin();
            while (true) {
                FieldTag field = protocol.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                if (field.id == 0 && field.type == 12) {
                    result = new DeviceServices();
                    try {
                        result.read(protocol);
                    } catch (IOException e) {
                        // DeviceServices.read declares IOException, so it is wrapped to fit this
                        // method's throws clause.
                        throw new ConfigurationException(e);
                    }
                } else {
                    // Other fields in the reply are skipped.
                    com.onesignal.SkipHelper.skip(protocol, field.type);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            protocol.readMessageEnd();
            return result;
        }

        public static final class Factory implements rpc.ClientFactory<Client> {
            @Override
            public Client create(ProtoWriter protocol) {
                return new Client(protocol);
            }
        }
    }
}
