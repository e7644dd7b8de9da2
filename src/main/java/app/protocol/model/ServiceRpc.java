/*
 * Client side of a two-call service over ProtoWriter: servicesUpdate sends endpoints with a string
 * map, refreshComplete sends only the map, and each returns the boolean the peer replies with.
 * Every call writes a header carrying a fresh sequence number, the argument struct and a closing
 * step, flushes the transport, then reads the reply from the input protocol. Error replies,
 * replies for another sequence number and replies without a result all end in an ApplicationError,
 * rethrown unchecked. The Args classes only hold the field tags used for the arguments.
 */
package app.protocol.model;

import rpc.ApplicationError;
import app.support.ServiceUtils;
import protocol.FieldTag;
import protocol.ListInfo;
import protocol.MapHeader;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceRpc {

    /**
     * servicesUpdate writes the stats map under id 1 and the endpoint list under id 2, and no
     * other argument ids.
     */
    public static final class ServicesUpdateArgs
            implements Serializable {
        // map<string,string>

        public static final FieldTag mapField = new FieldTag(
                (byte) 13, (short) 1);

        // list<ServiceEndpointData>

        public static final FieldTag endpointsField = new FieldTag(
                (byte) 15, (short) 2);

    }

    /**
     * Holds the single tag, id 1, under which refreshComplete writes its map.
     */
    public static final class RefreshCompleteArgs
            implements Serializable {
        // map<string,string>

        public static final FieldTag mapField = new FieldTag(
                (byte) 13, (short) 1);

    }

    /**
     * Each method returns the peer's boolean result; the client below throws instead of returning
     * when no result arrives.
     */
    public interface ServiceApi {
        boolean servicesUpdate(List<ServiceEndpointData> list, HashMap<String, String> map);

        boolean refreshComplete(HashMap<String, String> map);

    }

    public static final class ServiceClient implements rpc.ServiceClient, ServiceApi {
        /**
         * Incremented before each call and compared with the reply's id, so the first call uses 1;
         * nothing resets it, so one client keeps counting across calls.
         */
        public int sequenceId;

        /**
         * Requests go to outputProtocol and replies come from inputProtocol; the factory passes
         * one protocol for both.
         */
        public final ProtoWriter inputProtocol;
        public final ProtoWriter outputProtocol;

        public ServiceClient(ProtoWriter inputProtocol, ProtoWriter outputProtocol) {
            this.inputProtocol = inputProtocol;
            this.outputProtocol = outputProtocol;
        }

        public static final class ServiceClientFactory implements rpc.ClientFactory {
            @Override
            public final rpc.ServiceClient create(ProtoWriter protocol) {
                // One protocol object serves both directions, so replies are read from the same
                // ProtoWriter the request was written to.
                return new ServiceClient(protocol, protocol);
            }
        }

        @Override
        public boolean servicesUpdate(List<ServiceEndpointData> endpoints, HashMap<String, String> stats) {
            try {
                // The pre-increment means the header and the later sequence check both use the new
                // value, e.g. 1 on the first call.
                MessageHeader message = new MessageHeader(
                        (byte) 1, ++sequenceId, "servicesUpdate");
                outputProtocol.writeMessageBegin(message);
                outputProtocol.writeStructBegin();

                // A null map is left out of the struct rather than sent empty; a null endpoint
                // list below is handled the same way.
                if (stats != null) {
                    outputProtocol.writeFieldBegin(ServicesUpdateArgs.mapField);
                    // Keys and values both use type byte 11, and the count goes in the header
                    // before the pairs, so it must equal the number of pairs the loop writes.
                    outputProtocol.writeMapBegin(new MapHeader((byte) 11, (byte) 11, stats.size()));
                    for (Map.Entry entry : stats.entrySet()) {
                        outputProtocol.writeString((String) entry.getKey());
                        outputProtocol.writeString((String) entry.getValue());
                    }
                    outputProtocol.writeMapEnd();
                    outputProtocol.writeFieldEnd();
                }
                if (endpoints != null) {
                    outputProtocol.writeFieldBegin(ServicesUpdateArgs.endpointsField);
                    outputProtocol.writeListBegin(new ListInfo(
                            (byte) 12, endpoints.size()));
                    // Each endpoint is written inline as a struct under the ServiceEndpointData
                    // tags, leaving out null members; a null element in the list throws
                    // NullPointerException at endpoint.device.
                    for (ServiceEndpointData endpoint : endpoints) {
                        outputProtocol.writeStructBegin();
                        if (endpoint.device != null) {
                            outputProtocol.writeFieldBegin(ServiceEndpointData.deviceField);
                            endpoint.device.write(outputProtocol);
                            outputProtocol.writeFieldEnd();
                        }
                        if (endpoint.serviceDescription != null) {
                            outputProtocol.writeFieldBegin(ServiceEndpointData.serviceDescriptionField);
                            endpoint.serviceDescription.write(outputProtocol);
                            outputProtocol.writeFieldEnd();
                        }
                        if (endpoint.channelIds != null) {
                            outputProtocol.writeFieldBegin(ServiceEndpointData.channelIdsField);
                            outputProtocol.writeListBegin(new ListInfo((byte) 11, endpoint.channelIds.size()));
                            for (String channelId : endpoint.channelIds) {
                                outputProtocol.writeString(channelId);
                            }
                            outputProtocol.writeListEnd();
                            outputProtocol.writeFieldEnd();
                        }
                        // writeFieldStop ends the endpoint's fields, the counterpart of the type-0
                        // check that readers use to leave their field loop.
                        outputProtocol.writeFieldStop();
                        outputProtocol.writeStructEnd();
                    }
                    outputProtocol.writeListEnd();
                    outputProtocol.writeFieldEnd();
                }

                // The request is closed and flushed before readMessageBegin, so the reply is read
                // only after the whole request has been handed to the transport.
                ServiceUtils.closeWriter(outputProtocol);
                outputProtocol.transport.flush();

                MessageHeader response = inputProtocol.readMessageBegin();
                // Type 3 replies carry an ApplicationError instead of a result; it is read, the
                // message is closed and the error thrown, so the sequence check never runs.
                if (response.type == (byte) 3) {
                    ApplicationError exception =
                            ApplicationError.read(inputProtocol);
                    inputProtocol.readMessageEnd();
                    throw exception;
                }
                // A reply for another request, e.g. id 6 while sequenceId is 7, fails with error
                // code 4 before its body is read.
                if (response.sequenceId != sequenceId) {
                    throw new ApplicationError(4,
                            "servicesUpdate failed: out of sequence response");
                }
                boolean result = false;
                boolean resultSet = false;
                inputProtocol.readStructBegin();
                for (; ; ) {
                    FieldTag field = inputProtocol.readFieldBegin();
                    if (field.type == 0) break;

                    // Only field id 0 of type 2 carries the result; any other id, or id 0 with
                    // another type, is skipped so the loop can reach the stop field.
                    switch (field.id) {
                        case 0:
                            if (field.type == 2) {
                                result = inputProtocol.readBool();
                                resultSet = true;
                            } else SkipHelper.skip(inputProtocol, field.type);
                            break;
                        default:
                            SkipHelper.skip(inputProtocol, field.type);
                            break;
                    }
                    inputProtocol.readFieldEnd();
                }
                inputProtocol.readStructEnd();
                inputProtocol.readMessageEnd();

                // If the reply held no usable id-0 field, resultSet stays false and the call fails
                // with code 5 rather than returning the default false.
                if (resultSet) return result;

                throw new ApplicationError(5,
                        "servicesUpdate failed: unknown result");
            } catch (Throwable thrown) {
                // Every failure, checked ones included, leaves unchanged and undeclared, because
                // the ServiceApi methods declare no exceptions.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public boolean refreshComplete(HashMap<String, String> stats) {
            try {
                MessageHeader message = new MessageHeader(
                        (byte) 1, ++sequenceId, "refreshComplete");
                outputProtocol.writeMessageBegin(message);
                outputProtocol.writeStructBegin();

                if (stats != null) {
                    outputProtocol.writeFieldBegin(RefreshCompleteArgs.mapField);
                    outputProtocol.writeMapBegin(new MapHeader((byte) 11, (byte) 11, stats.size()));
                    for (Map.Entry entry : stats.entrySet()) {
                        outputProtocol.writeString((String) entry.getKey());
                        outputProtocol.writeString((String) entry.getValue());
                    }
                    outputProtocol.writeMapEnd();
                    outputProtocol.writeFieldEnd();
                }

                ServiceUtils.closeWriter(outputProtocol);
                outputProtocol.transport.flush();

                MessageHeader response = inputProtocol.readMessageBegin();
                if (response.type == (byte) 3) {
                    ApplicationError exception =
                            ApplicationError.read(inputProtocol);
                    inputProtocol.readMessageEnd();
                    throw exception;
                }
                if (response.sequenceId != sequenceId) {
                    throw new ApplicationError(4,
                            "refreshComplete failed: out of sequence response");
                }
                boolean result = false;
                boolean resultSet = false;
                inputProtocol.readStructBegin();
                for (; ; ) {
                    FieldTag field = inputProtocol.readFieldBegin();
                    if (field.type == 0) break;

                    switch (field.id) {
                        case 0:
                            if (field.type == 2) {
                                result = inputProtocol.readBool();
                                resultSet = true;
                            } else SkipHelper.skip(inputProtocol, field.type);
                            break;
                        default:
                            SkipHelper.skip(inputProtocol, field.type);
                            break;
                    }
                    inputProtocol.readFieldEnd();
                }
                inputProtocol.readStructEnd();
                inputProtocol.readMessageEnd();

                if (resultSet) return result;

                throw new ApplicationError(5,
                        "refreshComplete failed: unknown result");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any exception unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erasure makes the cast to T unchecked, so no ClassCastException arises, and the
            // RuntimeException return type lets callers write throw sneakyThrow(thrown).
            throw (T) thrown;
        }

    }

}
