package app.protocol.model;

import ab.b_2;
import ab.i_2;
import ab.j_2;
import app.support.ServiceUtils;
import bb.c_2;
import bb.e_2;
import bb.f_2;
import bb.g;
import bb.h_2;
import com.onesignal.f3_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client side of a call-and-reply exchange. Each call writes one request and then blocks reading
 * exactly one reply.
 */
public final class ServiceRpc {

    public static final class ServicesUpdateArgs
            implements Serializable {
        // map<string,string>

        public static final c_2 mapField = new c_2(
                (byte) 13, (short) 1);

        // list<ServiceEndpointData>

        public static final c_2 endpointsField = new c_2(
                (byte) 15, (short) 2);

    }

    public static final class RefreshCompleteArgs
            implements Serializable {
        // map<string,string>

        public static final c_2 mapField = new c_2(
                (byte) 13, (short) 1);

    }

    public interface ServiceApi {
        boolean servicesUpdate(List<ServiceEndpointData> list, HashMap<String, String> map);

        boolean refreshComplete(HashMap<String, String> map);

    }

    /**
     * sequenceId belongs to this client and grows by one per call. A reply is accepted only if it
     * carries the id of the call just sent.
     */
    public static final class ServiceClient implements i_2, ServiceApi {
        public int sequenceId;

        public final h_2 inputProtocol;
        public final h_2 outputProtocol;

        public ServiceClient(h_2 inputProtocol, h_2 outputProtocol) {
            this.inputProtocol = inputProtocol;
            this.outputProtocol = outputProtocol;
        }

        /**
         * Builds a client that reads and writes through the same protocol object.
         */
        public static final class ServiceClientFactory implements j_2 {
            @Override
            public final i_2 a(h_2 protocol) {
                return new ServiceClient(protocol, protocol);
            }
        }

        @Override
        public boolean servicesUpdate(List<ServiceEndpointData> endpoints, HashMap<String, String> stats) {
            try {
                // The id is incremented before sending, and the reply check below compares against
                // this new value.
                g message = new g(
                        (byte) 1, ++sequenceId, "servicesUpdate");
                outputProtocol.G(message);
                outputProtocol.J();

                // A null map is left out of the message entirely, not sent as empty. The same
                // holds for a null endpoint list and for each null member of an endpoint.
                if (stats != null) {
                    outputProtocol.w(ServicesUpdateArgs.mapField);
                    // The header carries the entry count, which must equal the number of key/value
                    // pairs written below.
                    outputProtocol.E(new f_2((byte) 11, (byte) 11, stats.size()));
                    for (Map.Entry entry : stats.entrySet()) {
                        outputProtocol.I((String) entry.getKey());
                        outputProtocol.I((String) entry.getValue());
                    }
                    outputProtocol.F();
                    outputProtocol.x();
                }
                if (endpoints != null) {
                    outputProtocol.w(ServicesUpdateArgs.endpointsField);
                    // Endpoints are written inline, field by field, with the field ids declared on
                    // ServiceEndpointData. The count must match the loop below.
                    outputProtocol.C(new e_2(
                            (byte) 12, endpoints.size()));
                    // A null element in the list throws NullPointerException at endpoint.device,
                    // and the catch below rethrows it.
                    for (ServiceEndpointData endpoint : endpoints) {
                        outputProtocol.J();
                        if (endpoint.device != null) {
                            outputProtocol.w(ServiceEndpointData.deviceField);
                            endpoint.device.write(outputProtocol);
                            outputProtocol.x();
                        }
                        if (endpoint.serviceDescription != null) {
                            outputProtocol.w(ServiceEndpointData.serviceDescriptionField);
                            endpoint.serviceDescription.write(outputProtocol);
                            outputProtocol.x();
                        }
                        if (endpoint.channelIds != null) {
                            outputProtocol.w(ServiceEndpointData.channelIdsField);
                            outputProtocol.C(new e_2((byte) 11, endpoint.channelIds.size()));
                            for (String channelId : endpoint.channelIds) {
                                outputProtocol.I(channelId);
                            }
                            outputProtocol.D();
                            outputProtocol.x();
                        }
                        // Every opened field, list and record must be closed in this nesting
                        // order, or the reader loses its place.
                        outputProtocol.y();
                        outputProtocol.K();
                    }
                    outputProtocol.D();
                    outputProtocol.x();
                }

                // The request is finished before any reply is read.
                ServiceUtils.closeWriter(outputProtocol);
                outputProtocol.a_5.c();

                g response = inputProtocol.o();
                // Message type 3 carries an error from the peer. It is decoded and the message
                // finished before it is thrown.
                if (response.b == (byte) 3) {
                    b_2 exception =
                            b_2.a(inputProtocol);
                    inputProtocol.p();
                    throw exception;
                }
                // Code 4 marks an out-of-order reply. Code 5 below marks a reply without a result.
                if (response.c != sequenceId) {
                    throw new b_2(4,
                            "servicesUpdate failed: out of sequence response");
                }
                boolean result = false;
                boolean resultSet = false;
                inputProtocol.t();
                for (; ; ) {
                    c_2 field = inputProtocol.f();
                    if (field.a == 0) break;

                    // Only field id 0 with type 2 holds the boolean result. Anything else,
                    // including id 0 with another type, is skipped.
                    switch (field.b) {
                        case 0:
                            if (field.a == 2) {
                                result = inputProtocol.c();
                                resultSet = true;
                            } else f3_2.C(inputProtocol, field.a);
                            break;
                        default:
                            f3_2.C(inputProtocol, field.a);
                            break;
                    }
                    inputProtocol.g();
                }
                inputProtocol.u();
                inputProtocol.p();

                // A reply with no result field is an error, not false.
                if (resultSet) return result;

                throw new b_2(5,
                        "servicesUpdate failed: unknown result");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public boolean refreshComplete(HashMap<String, String> stats) {
            try {
                g message = new g(
                        (byte) 1, ++sequenceId, "refreshComplete");
                outputProtocol.G(message);
                outputProtocol.J();

                if (stats != null) {
                    outputProtocol.w(RefreshCompleteArgs.mapField);
                    outputProtocol.E(new f_2((byte) 11, (byte) 11, stats.size()));
                    for (Map.Entry entry : stats.entrySet()) {
                        outputProtocol.I((String) entry.getKey());
                        outputProtocol.I((String) entry.getValue());
                    }
                    outputProtocol.F();
                    outputProtocol.x();
                }

                ServiceUtils.closeWriter(outputProtocol);
                outputProtocol.a_5.c();

                g response = inputProtocol.o();
                if (response.b == (byte) 3) {
                    b_2 exception =
                            b_2.a(inputProtocol);
                    inputProtocol.p();
                    throw exception;
                }
                if (response.c != sequenceId) {
                    throw new b_2(4,
                            "refreshComplete failed: out of sequence response");
                }
                boolean result = false;
                boolean resultSet = false;
                inputProtocol.t();
                for (; ; ) {
                    c_2 field = inputProtocol.f();
                    if (field.a == 0) break;

                    switch (field.b) {
                        case 0:
                            if (field.a == 2) {
                                result = inputProtocol.c();
                                resultSet = true;
                            } else f3_2.C(inputProtocol, field.a);
                            break;
                        default:
                            f3_2.C(inputProtocol, field.a);
                            break;
                    }
                    inputProtocol.g();
                }
                inputProtocol.u();
                inputProtocol.p();

                if (resultSet) return result;

                throw new b_2(5,
                        "refreshComplete failed: unknown result");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any exception unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast lets checked exceptions pass through methods that declare none.
            // The return type exists only so callers can write throw.
            throw (T) thrown;
        }

    }

}
