/*
 * Client end of a request and reply player protocol, implementing PlayerClient over two
 * ProtoWriters. Each method raises sequenceId, writes a call message that names the method and
 * carries its arguments, flushes, and then reads the reply from inputProtocol. A reply is checked
 * in a fixed order. An exception message is read and thrown as ApplicationError, and a sequence id
 * other than the one just sent gives code 4. After that the result struct is parsed field by
 * field, and unknown fields are skipped. sequenceId and both protocols are shared by every call,
 * so two calls in flight on one instance would interleave their bytes and ids.
 */
package player;

import com.onesignal.SkipHelper;

import model.AddStatusCallbackArgs;
import app.protocol.model.Extension;
import app.protocol.model.TypeHandler;
import model.RemoveStatusCallbackArgs;
import model.SeekArgs;
import model.SetMediaSourceArgs;

import protocol.FieldTag;
import protocol.MessageHeader;
import protocol.ProtoWriter;

import rpc.ApplicationError;
import rpc.ClientFactory;
import rpc.ServiceClient;

public final class ConnectionPolicy implements ServiceClient, PlayerClient {
    /**
     * Builds a client whose reads and writes both go through the one ProtoWriter it is given.
     */
    public static final class ConnectionPolicyFactory implements ClientFactory<ConnectionPolicy>
    {
        @Override
        public final ConnectionPolicy create(ProtoWriter proto)
            {
                return new ConnectionPolicy(proto, proto);
            }
    }
    
    /**
     * Incremented before every request; each reply must carry the same value or the call fails
     * with ApplicationError code 4. Past Integer.MAX_VALUE it wraps to negative values, which
     * still match.
     */
    public int sequenceId;
    /**
     * Replies are read from inputProtocol and requests are written to outputProtocol; the
     * constructor takes them in that order.
     */
    public final ProtoWriter inputProtocol;
    public final ProtoWriter outputProtocol;
    
    /**
     * Reply field 0 holds the MediaInfo2 struct and field 1 a PlayerException. A result wins over
     * an exception; with neither, the call fails with ApplicationError code 5.
     */
    @Override
    public final MediaInfo2 getMediaInfo()
        {
        try {
            // Message type 1 is a call, type 3 an exception reply.
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "getMediaInfo"));
            // getMediaInfo sends no arguments, so its argument struct is only a stop field.
            outputProtocol.writeStructBegin();
            outputProtocol.writeFieldStop();
            outputProtocol.writeStructEnd();
            outputProtocol.writeMessageEnd();
            // Flushing sends the buffered request before the read below waits for the reply.
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            // The error body and the message end are both consumed before throwing, which leaves
            // the stream at a message boundary.
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            // Checked only after the exception case, so an exception reply is thrown even when its
            // id does not match.
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "getMediaInfo failed: out of sequence response");
            }
            // Reads result fields until a stop field. A PlayerException is kept rather than thrown
            // at once, so the rest of the struct is still consumed.
            inputProtocol.readStructBegin();
            MediaInfo2 _result = null;
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                // Type 0 is the stop marker. The struct end and message end are read before the
                // method decides what to return or throw.
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (_result != null) {
                        return _result;
                    }
                    if (pe != null) {
                        throw pe;
                    }
                    throw new ApplicationError(5,
                        "getMediaInfo failed: unknown result");
                }
                short id = field.id;
                if (id != 0) {
                    // Only a struct in field 1 is taken as a PlayerException; the same id with any
                    // other type is skipped.
                    if (id == 1 && type == 12) {
                        pe = new PlayerException();
                        pe.read(inputProtocol);
                    } else {
                        SkipHelper.skip(inputProtocol, type);
                    }
                } else if (type == 12) {
                    // Field types: 12 is a struct, 11 a string, 10 a 64-bit integer.
                    _result = new MediaInfo2();
                    // MediaInfo2 is read inline here rather than by a read method. Fields missing
                    // from the reply keep the values a new MediaInfo2 starts with.
                    inputProtocol.readStructBegin();
                    while (true) {
                        FieldTag inner = inputProtocol.readFieldBegin();
                        byte innerType = inner.type;
                        // This stop ends only the inner struct. Control returns to the outer loop,
                        // whose readFieldEnd then closes field 0.
                        if (innerType == 0) {
                            inputProtocol.readStructEnd();
                            break;
                        }
                        short innerId = inner.id;
                        // Inner fields are 1 source, 2 metadata and 3 extra, each taken only when
                        // it is a string. Any other id or type goes to SkipHelper.skip.
                        if (innerId != 1) {
                            if (innerId != 2) {
                                if (innerId == 3 && innerType == 11) {
                                    _result.extra = inputProtocol.readString();
                                } else {
                                    SkipHelper.skip(inputProtocol, innerType);
                                }
                            } else if (innerType == 11) {
                                _result.metadata = inputProtocol.readString();
                            } else {
                                SkipHelper.skip(inputProtocol, innerType);
                            }
                        } else if (innerType == 11) {
                            _result.source = inputProtocol.readString();
                        } else {
                            SkipHelper.skip(inputProtocol, innerType);
                        }
                        // Called after each inner field, whether it was read or skipped.
                        inputProtocol.readFieldEnd();
                    }
                } else {
                    SkipHelper.skip(inputProtocol, type);
                }
                // Closes the current outer field before the next one is read.
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            // Every failure, including ApplicationError and PlayerException, leaves through
            // rethrow unchanged.
            throw rethrow(t);
        }
    }
    
    /**
     * No null checks are made here; a null protocol fails with NullPointerException on its first
     * use inside a call.
     */
    public ConnectionPolicy(ProtoWriter p1, ProtoWriter p2)
        {
            this.inputProtocol = p1;
            this.outputProtocol = p2;
        }
    
    
    /**
     * Null strings are left out of the arguments, while both booleans are always written. Example:
     * setMediaSource("u", null, true, false, null) sends only the URI, START_PAUSED and
     * AUTO_ADVANCE fields.
     */
    @Override
    public final void setMediaSource(String uri, String uriMetaData, boolean startPaused, boolean autoAdvance, String clientIp)
        {
        try {
            // Pre-increment, so the id written here is the same value the reply's id is compared
            // with after the read.
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "setMediaSource"));
            outputProtocol.writeStructBegin();
            if (uri != null) {
                outputProtocol.writeFieldBegin(SetMediaSourceArgs.URI_FIELD);
                outputProtocol.writeString(uri);
                outputProtocol.writeFieldEnd();
            }
            if (uriMetaData != null) {
                outputProtocol.writeFieldBegin(SetMediaSourceArgs.URI_META_DATA_FIELD);
                outputProtocol.writeString(uriMetaData);
                outputProtocol.writeFieldEnd();
            }
            outputProtocol.writeFieldBegin(SetMediaSourceArgs.START_PAUSED_FIELD);
            outputProtocol.writeBool(startPaused);
            outputProtocol.writeFieldEnd();
            outputProtocol.writeFieldBegin(SetMediaSourceArgs.AUTO_ADVANCE_FIELD);
            outputProtocol.writeBool(autoAdvance);
            outputProtocol.writeFieldEnd();
            if (clientIp != null) {
                outputProtocol.writeFieldBegin(SetMediaSourceArgs.CLIENT_IP_FIELD);
                outputProtocol.writeString(clientIp);
                outputProtocol.writeFieldEnd();
            }
            outputProtocol.writeFieldStop();
            outputProtocol.writeStructEnd();
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "setMediaSource failed: out of sequence response");
            }
            // The reply carries no value, so a PlayerException in field 1 is the only field kept.
            // Reaching the stop without one means success.
            inputProtocol.readStructBegin();
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (pe != null) {
                        throw pe;
                    }
                    return;
                }
                // Anything other than a struct in field 1 goes to SkipHelper.skip and is not treated as an
                // error.
                if (field.id != 1 || type != 12) {
                    SkipHelper.skip(inputProtocol, type);
                } else {
                    pe = new PlayerException();
                    pe.read(inputProtocol);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * The callback field is written only for a non-null extension, so null sends an empty argument
     * struct.
     */
    @Override
    public final void addStatusCallback(Extension e)
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "addStatusCallback"));
            outputProtocol.writeStructBegin();
            // The extension writes its own struct inside the callback field.
            if (e != null) {
                outputProtocol.writeFieldBegin(AddStatusCallbackArgs.CALLBACK_FIELD);
                e.write(outputProtocol);
                outputProtocol.writeFieldEnd();
            }
            outputProtocol.writeFieldStop();
            outputProtocol.writeStructEnd();
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "addStatusCallback failed: out of sequence response");
            }
            // The reply body is consumed by a TypeHandler read and then the message end. This
            // method does not look for a PlayerException field itself and returns nothing.
            new TypeHandler(4).read(inputProtocol);
            inputProtocol.readMessageEnd();
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    
    
    /**
     * mode must not be null. mode.value is read after the message header has already been written,
     * so a null mode fails inside the call with NullPointerException.
     */
    @Override
    public final void seek(ToggleState mode, long timeMs)
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "seek"));
            outputProtocol.writeStructBegin();
            outputProtocol.writeFieldBegin(SeekArgs.MODE_FIELD);
            outputProtocol.writeI32(mode.value);
            outputProtocol.writeFieldEnd();
            outputProtocol.writeFieldBegin(SeekArgs.TIME_FIELD);
            // timeMs goes out as a 64-bit integer, so its full long range is kept.
            outputProtocol.writeI64(timeMs);
            outputProtocol.writeFieldEnd();
            outputProtocol.writeFieldStop();
            outputProtocol.writeStructEnd();
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "seek failed: out of sequence response");
            }
            inputProtocol.readStructBegin();
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (pe != null) {
                        throw pe;
                    }
                    return;
                }
                if (field.id != 1 || type != 12) {
                    SkipHelper.skip(inputProtocol, type);
                } else {
                    pe = new PlayerException();
                    pe.read(inputProtocol);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Mirror of addStatusCallback that writes into the RemoveStatusCallbackArgs callback field; a
     * null extension again sends an empty argument struct.
     */
    @Override
    public final void removeStatusCallback(Extension e)
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "removeStatusCallback"));
            outputProtocol.writeStructBegin();
            if (e != null) {
                outputProtocol.writeFieldBegin(RemoveStatusCallbackArgs.CALLBACK_FIELD);
                e.write(outputProtocol);
                outputProtocol.writeFieldEnd();
            }
            outputProtocol.writeFieldStop();
            outputProtocol.writeStructEnd();
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "removeStatusCallback failed: out of sequence response");
            }
            // As in addStatusCallback, the reply body is handed to a TypeHandler read, here one
            // built with 5.
            new TypeHandler(5).read(inputProtocol);
            inputProtocol.readMessageEnd();
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    
    
    /**
     * Arguments are written by StatusArgs. Reply field 0 is a PlayerStatus struct and field 1 a
     * PlayerException; a result wins, and neither gives ApplicationError code 5.
     */
    @Override
    public final PlayerStatus getStatus()
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "getStatus"));
            // The argument struct is written by a TypeHandler instead of field by field, as it is
            // in pause, play, stop, getDuration and getPosition.
            new TypeHandler(4).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "getStatus failed: out of sequence response");
            }
            inputProtocol.readStructBegin();
            PlayerStatus _result = null;
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (_result != null) {
                        return _result;
                    }
                    if (pe != null) {
                        throw pe;
                    }
                    throw new ApplicationError(5,
                        "getStatus failed: unknown result");
                }
                short id = field.id;
                if (id != 0) {
                    if (id == 1 && type == 12) {
                        pe = new PlayerException();
                        pe.read(inputProtocol);
                    } else {
                        SkipHelper.skip(inputProtocol, type);
                    }
                } else if (type == 12) {
                    // Unlike MediaInfo2 in getMediaInfo, PlayerStatus reads its own fields from
                    // the stream.
                    _result = new PlayerStatus();
                    _result.read(inputProtocol);
                } else {
                    SkipHelper.skip(inputProtocol, type);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Void reply handled as in setMediaSource: a PlayerException in field 1 is thrown after the
     * whole struct is read, and any other field is skipped.
     */
    @Override
    public final void pause()
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "pause"));
            new TypeHandler(4).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "pause failed: out of sequence response");
            }
            inputProtocol.readStructBegin();
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (pe != null) {
                        throw pe;
                    }
                    return;
                }
                if (field.id != 1 || type != 12) {
                    SkipHelper.skip(inputProtocol, type);
                } else {
                    pe = new PlayerException();
                    pe.read(inputProtocol);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Same exchange as pause, except that a TypeHandler built with 3 writes the arguments.
     */
    @Override
    public final void play()
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "play"));
            new TypeHandler(3).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "play failed: out of sequence response");
            }
            inputProtocol.readStructBegin();
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (pe != null) {
                        throw pe;
                    }
                    return;
                }
                if (field.id != 1 || type != 12) {
                    SkipHelper.skip(inputProtocol, type);
                } else {
                    pe = new PlayerException();
                    pe.read(inputProtocol);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Same exchange as pause, except that a TypeHandler built with 5 writes the arguments.
     */
    @Override
    public final void stop()
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "stop"));
            new TypeHandler(5).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "stop failed: out of sequence response");
            }
            inputProtocol.readStructBegin();
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (pe != null) {
                        throw pe;
                    }
                    return;
                }
                if (field.id != 1 || type != 12) {
                    SkipHelper.skip(inputProtocol, type);
                } else {
                    pe = new PlayerException();
                    pe.read(inputProtocol);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * The result is a primitive long, so _set records whether field 0 arrived. Example: a reply
     * whose field 0 holds 0 returns 0, while a reply with no field 0 and no exception fails with
     * code 5.
     */
    @Override
    public final long getDuration()
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "getDuration"));
            new TypeHandler(4).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "getDuration failed: out of sequence response");
            }
            boolean _set = false;
            inputProtocol.readStructBegin();
            long _result = 0L;
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (_set) {
                        return _result;
                    }
                    if (pe != null) {
                        throw pe;
                    }
                    throw new ApplicationError(5,
                        "getDuration failed: unknown result");
                }
                short id = field.id;
                if (id != 0) {
                    if (id == 1 && type == 12) {
                        pe = new PlayerException();
                        pe.read(inputProtocol);
                    } else {
                        SkipHelper.skip(inputProtocol, type);
                    }
                } else if (type == 10) {
                    // Field 0 is taken only when it is a 64-bit integer. With any other type it is
                    // skipped, _set stays false, and the call ends in the exception or code 5
                    // path.
                    _result = inputProtocol.readI64();
                    _set = true;
                } else {
                    SkipHelper.skip(inputProtocol, type);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Handled like getDuration: field 0 as a 64-bit integer tracked by _set, field 1 as a
     * PlayerException, and code 5 when neither arrived.
     */
    @Override
    public final long getPosition()
        {
        try {
            outputProtocol.writeMessageBegin(new MessageHeader(
                    (byte) 1, ++sequenceId, "getPosition"));
            new TypeHandler(4).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.transport.flush();

            MessageHeader msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationError x = 
                    ApplicationError.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.sequenceId != sequenceId) {
                throw new ApplicationError(4,
                    "getPosition failed: out of sequence response");
            }
            boolean _set = false;
            inputProtocol.readStructBegin();
            long _result = 0L;
            PlayerException pe = null;
            while (true) {
                FieldTag field = inputProtocol.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    inputProtocol.readStructEnd();
                    inputProtocol.readMessageEnd();
                    if (_set) {
                        return _result;
                    }
                    if (pe != null) {
                        throw pe;
                    }
                    throw new ApplicationError(5,
                        "getPosition failed: unknown result");
                }
                short id = field.id;
                if (id != 0) {
                    if (id == 1 && type == 12) {
                        pe = new PlayerException();
                        pe.read(inputProtocol);
                    } else {
                        SkipHelper.skip(inputProtocol, type);
                    }
                } else if (type == 10) {
                    _result = inputProtocol.readI64();
                    _set = true;
                } else {
                    SkipHelper.skip(inputProtocol, type);
                }
                inputProtocol.readFieldEnd();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to the type parameter is unchecked and erased at runtime, so any Throwable, checked
     * or not, is thrown as it is without being wrapped or declared. The method never returns; the
     * RuntimeException return type only lets callers write throw rethrow(t), so the compiler sees
     * the catch block end there.
     */
    private static  <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    
}
