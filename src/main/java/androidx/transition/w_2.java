package androidx.transition;

import android.util.Base64;

import com.onesignal.f3_2;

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

import app.protocol.model.s0_2;

import org.json.JSONObject;

/**
 * The behaviour depends on a: type 2 and every other type serve different request sets in c, and
 * types 5 and 6 only change toString. Each type casts b to one fixed class.
 */
public final class w_2 implements ab.g {
    public final int a;
    public final Object b;

    /**
     * The target must match the type: k4.i_2 for type 2, q3.l_2 for the other request types,
     * Counter for b, JSONObject for type 5 and String for type 6. A mismatch surfaces as a
     * ClassCastException on first use.
     */
    public w_2(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final boolean a(bb.h_2 input, bb.h_2 output) throws ab.f_2, IOException {
        // Both branches call c, which does the type 2 split itself.
        switch (this.a) {
            case 2:
                return c(input, output);
            default:
                return c(input, output);
        }
    }

    /**
     * Builds exactly two packets, each with a fresh 30-byte secret encrypted under the given RSA
     * public key. If the key cannot be read, this returns an empty list instead of throwing, and
     * the counter is not advanced.
     */
    public final ArrayList b(String keyString) {
        Counter counter = (Counter) this.b;
        // This runs outside the try, so a null b throws here instead of yielding an empty list.
        counter.getClass();
        try {
            PublicKey publicKey = null;
            // A null key string skips decoding and ends in the "Invalid public Key" path below.
            if (keyString != null) {
                try {
                    byte[] decoded = Base64.decode(keyString, 0);
                    X509EncodedKeySpec keySpec = decoded != null ? new X509EncodedKeySpec(decoded) : null;
                    publicKey = keySpec != null ? KeyFactory.getInstance("RSA").generatePublic(keySpec) : null;
                    if (publicKey == null) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // Swallowed here so that the null check below turns every decoding failure
                    // into the same exception.
                    Log.d(e);
                }
            }
            if (publicKey == null) {
                throw new Exception("Invalid public Key");
            }
            ArrayList packets = new ArrayList();
            packets.clear();
            for (int i = 0; i < 2; i++) {
                Packet packet = new Packet();
                // Only the low eight bits of the counter go into the id. For example, value 300
                // gives id 44 and 256 gives 0, so ids repeat every 256 packets. Each successful
                // call advances the counter by 2.
                packet.id = new byte[]{(byte) counter.value};
                counter.value++;
                byte[] secret = new byte[30];
                try {
                    // If no strong source is available, the default SecureRandom still fills the
                    // secret.
                    SecureRandom.getInstanceStrong().nextBytes(secret);
                } catch (Exception e) {
                    Log.d(e);
                    new SecureRandom().nextBytes(secret);
                }
                // the secret must not contain zero bytes
                for (int j = 0; j < 30; j++) {
                    byte value = secret[j];
                    if (value == 0) {
                        // Replacing the byte rather than redrawing keeps the secret at exactly 30
                        // bytes.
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
                    // Flag 0 is Base64.DEFAULT, so the encoded string ends with a newline.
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
                    // OAEP with SHA-1 limits the plaintext to the key size in bytes minus 42. A
                    // 1024-bit key allows 128 - 42 = 86 bytes and a 2048-bit key allows 214, so
                    // the 30-byte secret fits either.
                    Cipher instance = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
                    // Mode 1 is Cipher.ENCRYPT_MODE.
                    instance.init(1, publicKey);
                    encryptedKey = Base64.encodeToString(instance.doFinal(keyBytes), 0);
                } catch (Exception e) {
                    // A failed encryption still adds the packet, with encryptedKey left null, so
                    // callers must check it.
                    Log.d(e);
                }
                packet.encryptedKey = encryptedKey;
                packets.add(packet);
            }
            return packets;
        } catch (Exception e) {
            // The "Invalid public Key" exception lands here, so an empty list means no usable key.
            Log.d(e);
            return new ArrayList();
        }
    }

    /**
     * Reads one request from input, calls the matching method on b and writes the reply with the
     * same sequence id. Returns true once a reply or an unknown-name error is written, and false
     * after a bb.i_2. Any other exception propagates, possibly after part of a reply was written.
     */
    public final boolean c(bb.h_2 input, bb.h_2 output) throws ab.f_2, IOException {
        int type = this.a;
        Object target = this.b;
        switch (type) {
            case 2: {
                boolean result = false;
                // Read before the try so that the error reply can still echo seqId and the method
                // name.
                bb.g header = input.o();
                int seqId = header.c;
                try {
                    // Names are matched exactly and case-sensitively. Anything not listed falls
                    // through to the error reply at the end.
                    if (header.a.equals("getFullDeviceInfo")) {
                        new k4.p(0).a(input);
                        input.p();
                        k4.f_2 fullDeviceInfo = ((k4.i_2) target).w();
                        output.G(new bb.g((byte) 2, seqId, "getFullDeviceInfo"));
                        output.J();
                        if (fullDeviceInfo != null) {
                            output.w(k4.n_2.d);
                            fullDeviceInfo.g(output);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else if (header.a.equals("registerUserListener")) {
                        k4.g callback = null;
                        // Arguments that are not sent keep their defaults, callback null and
                        // boolArg false. Field 1 is only taken with type 12 and field 2 only with
                        // type 2; any other id and type pair goes to f3_2.C.
                        input.t();
                        boolean boolArg = false;
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            // Type 0 ends the argument list.
                            if (fieldType == 0) {
                                break;
                            }
                            short fieldId = field.b;
                            if (fieldId != 1) {
                                if (fieldId == 2 && fieldType == 2) {
                                    boolArg = input.c();
                                } else {
                                    f3_2.C(input, fieldType);
                                }
                            } else if (fieldType == 12) {
                                k4.g readCallback = new k4.g();
                                readCallback.b(input);
                                callback = readCallback;
                            } else {
                                f3_2.C(input, fieldType);
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        ((k4.i_2) target).S(callback, boolArg);
                        output.G(new bb.g((byte) 2, seqId, "registerUserListener"));
                        output.J();
                        output.y();
                        output.K();
                    } else if (header.a.equals("deregisterUserListener")) {
                        k4.g callback = null;
                        input.t();
                        // Same loop as above; if field 1 is not sent, the target gets null.
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.b != 1 || fieldType != 12) {
                                f3_2.C(input, fieldType);
                            } else {
                                k4.g readCallback = new k4.g();
                                readCallback.b(input);
                                callback = readCallback;
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        ((k4.i_2) target).B(callback);
                        output.G(new bb.g((byte) 2, seqId, "deregisterUserListener"));
                        output.J();
                        output.y();
                        output.K();
                    } else if (header.a.equals("getCurrentUserInfo")) {
                        boolean boolArg = false;
                        input.t();
                        // Only field 1 with type 2 sets boolArg; otherwise the call gets false.
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.b != 1 || fieldType != 2) {
                                f3_2.C(input, fieldType);
                            } else {
                                boolArg = input.c();
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        s0_2 userInfo = ((k4.i_2) target).E(boolArg);
                        output.G(new bb.g((byte) 2, seqId, "getCurrentUserInfo"));
                        output.J();
                        // The user info is written inline as a nested value. Each of its three
                        // fields is written only when non-null, so a null field and an absent one
                        // look the same to the caller.
                        if (userInfo != null) {
                            output.w(k4.n_2.a);
                            output.J();
                            if (userInfo.a != null) {
                                output.w(s0_2.f);
                                output.I(userInfo.a);
                                output.x();
                            }
                            if (userInfo.c != null) {
                                output.w(s0_2.g);
                                output.I(userInfo.c);
                                output.x();
                            }
                            if (userInfo.d != null) {
                                output.w(s0_2.i);
                                output.I(userInfo.d);
                                output.x();
                            }
                            output.y();
                            output.K();
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else if (header.a.equals("getLocalService")) {
                        String serviceId = null;
                        input.t();
                        // serviceId stays null unless field 1 arrives with type 11.
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.b != 1 || fieldType != 11) {
                                f3_2.C(input, fieldType);
                            } else {
                                serviceId = input.s();
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        k4.c_2 localService = ((k4.i_2) target).V(serviceId);
                        output.G(new bb.g((byte) 2, seqId, "getLocalService"));
                        output.J();
                        if (localService != null) {
                            output.w(k4.j_2.g);
                            localService.c(output);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else if (header.a.equals("getDeviceServices")) {
                        new k4.o_2(0).a(input);
                        input.p();
                        k4.v_2 deviceServices = ((k4.i_2) target).F();
                        output.G(new bb.g((byte) 2, seqId, "getDeviceServices"));
                        output.J();
                        if (deviceServices != null) {
                            output.w(k4.j_2.f);
                            deviceServices.b(output);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else if (header.a.equals("exchangeDeviceServices")) {
                        k4.v_2 deviceServices = null;
                        String text = null;
                        input.t();
                        // Either argument reaches the target as null if it was not sent.
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            if (fieldType == 0) {
                                break;
                            }
                            short fieldId = field.b;
                            if (fieldId != 1) {
                                if (fieldId == 2 && fieldType == 11) {
                                    text = input.s();
                                } else {
                                    f3_2.C(input, fieldType);
                                }
                            } else if (fieldType == 12) {
                                k4.v_2 readServices = new k4.v_2();
                                readServices.a(input);
                                deviceServices = readServices;
                            } else {
                                f3_2.C(input, fieldType);
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        k4.v_2 exchangedServices = ((k4.i_2) target).j(deviceServices, text);
                        output.G(new bb.g((byte) 2, seqId, "exchangeDeviceServices"));
                        output.J();
                        if (exchangedServices != null) {
                            output.w(k4.j_2.c);
                            exchangedServices.b(output);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else if (header.a.equals("getDeviceServicesBySid")) {
                        String sid = null;
                        input.t();
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.b != 1 || fieldType != 11) {
                                f3_2.C(input, fieldType);
                            } else {
                                sid = input.s();
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        k4.v_2 deviceServicesBySid = ((k4.i_2) target).h(sid);
                        output.G(new bb.g((byte) 2, seqId, "getDeviceServicesBySid"));
                        output.J();
                        if (deviceServicesBySid != null) {
                            output.w(k4.n_2.c);
                            deviceServicesBySid.b(output);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else if (header.a.equals("remoteServicesFound")) {
                        k4.r_2 request = new k4.r_2();
                        request.a(input);
                        input.p();
                        ((k4.i_2) target).n(request.a, request.c, request.d);
                        output.G(new bb.g((byte) 2, seqId, "remoteServicesFound"));
                        output.J();
                        output.y();
                        output.K();
                    } else if (header.a.equals("remoteServicesLost")) {
                        k4.t_2 request = new k4.t_2();
                        request.a(input);
                        input.p();
                        ((k4.i_2) target).C(request.a, request.c, request.d);
                        output.G(new bb.g((byte) 2, seqId, "remoteServicesLost"));
                        output.J();
                        output.y();
                        output.K();
                    } else if (header.a.equals("getDataExporterFor")) {
                        String sid = null;
                        input.t();
                        while (true) {
                            bb.c_2 field = input.f();
                            byte fieldType = field.a;
                            if (fieldType == 0) {
                                break;
                            }
                            if (field.b != 1 || fieldType != 11) {
                                f3_2.C(input, fieldType);
                            } else {
                                sid = input.s();
                            }
                            input.g();
                        }
                        input.u();
                        input.p();
                        k4.g dataExporter = ((k4.i_2) target).t(sid);
                        output.G(new bb.g((byte) 2, seqId, "getDataExporterFor"));
                        output.J();
                        if (dataExporter != null) {
                            output.w(k4.j_2.d);
                            dataExporter.c(output);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else {
                        // For an unknown name, the argument block is handed to f3_2.C as type 12
                        // before the error reply with code 1. Message type 3 marks error replies
                        // throughout, and 2 marks normal ones.
                        f3_2.C(input, (byte) 12);
                        input.p();
                        ab.b_2 errorReply = new ab.b_2(1, "Invalid method name: '" + header.a + "'");
                        // header.c equals seqId, so the error reply still pairs with its request.
                        output.G(new bb.g((byte) 3, header.c, header.a));
                        errorReply.b(output);
                    }
                    // Every branch above, including the unknown-name error, ends here and returns
                    // true.
                    output.H();
                    output.a_5.c();
                    return true;
                } catch (bb.i_2 e) {
                    input.p();
                    ab.b_2 errorReply = new ab.b_2(7, e.getMessage());
                    output.G(new bb.g((byte) 3, seqId, header.a));
                    errorReply.b(output);
                    output.H();
                    output.a_5.c();
                    return result;
                }
            }
            default: {
                bb.g header = input.o();
                int seqId = header.c;
                try {
                    if (header.a.equals("addServiceFilter")) {
                        k4.y request = new k4.y();
                        request.a(input);
                        input.p();
                        ((q3.l_2) ((k4.x_2) target)).d0(request.a, request.c);
                        output.G(new bb.g((byte) 2, seqId, "addServiceFilter"));
                        output.J();
                        output.y();
                        output.K();
                    } else if (header.a.equals("removeServiceFilter")) {
                        k4.a0_2 request = new k4.a0_2();
                        request.a(input);
                        input.p();
                        k4.o_2 reply = new k4.o_2(1);
                        q3.l_2 discovery = (q3.l_2) ((k4.x_2) target);
                        // Checked after the arguments are fully read but before any reply header
                        // is written.
                        if (request.a == null) {
                            throw new IllegalArgumentException("filter cannot be null.");
                        }
                        discovery.l0(new w4.a_2(request.a), request.c);
                        output.G(new bb.g((byte) 2, seqId, "removeServiceFilter"));
                        reply.b(output);
                    } else if (header.a.equals("refresh")) {
                        k4.z request = new k4.z();
                        request.a(input);
                        input.p();
                        // isSet is always true by the time it is checked, so the result field is
                        // written after every refresh.
                        boolean[] isSet = {false};
                        k4.x_2 discovery = (k4.x_2) target;
                        boolean refreshed = ((q3.l_2) discovery).j0(request.a, request.c);
                        isSet[0] = true;
                        output.G(new bb.g((byte) 2, seqId, "refresh"));
                        output.J();
                        if (isSet[0]) {
                            output.w(k4.l_2.g);
                            output.v(refreshed);
                            output.x();
                        }
                        output.y();
                        output.K();
                    } else {
                        f3_2.C(input, (byte) 12);
                        input.p();
                        ab.b_2 errorReply = new ab.b_2(1, "Invalid method name: '" + header.a + "'");
                        output.G(new bb.g((byte) 3, header.c, header.a));
                        errorReply.b(output);
                    }
                    output.H();
                    output.a_5.c();
                    return true;
                } catch (bb.i_2 e) {
                    // Same error handling as the type 2 branch.
                    input.p();
                    ab.b_2 errorReply = new ab.b_2(7, e.getMessage());
                    output.G(new bb.g((byte) 3, seqId, header.a));
                    errorReply.b(output);
                    output.H();
                    output.a_5.c();
                    return false;
                }
            }
        }
    }

    /**
     * Type 5 prints its JSONObject, and type 6 prints its String in angle brackets, e.g. "abc"
     * gives "<abc>". Any other type uses the default Object form. A type 6 object built with
     * w_2(int) holds a Counter and fails the String cast here.
     */
    @Override // java.lang.Object
    public final String toString() {
        int type = this.a;
        Object target = this.b;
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

    /**
     * Only type 5 gets an empty JSONObject. Every other type gets a new Counter, as b expects.
     */
    public w_2(int type) {
        this.a = type;
        if (type != 5) {
            this.b = new Counter();
        } else {
            this.b = new JSONObject();
        }
    }
}
