/*
 * Dispatches one incoming message per process call to one of two receivers, chosen by the kind
 * fixed at construction. With kind 0, dispatchServiceCall reads the message header and matches the
 * method name against a fixed chain of string comparisons. It then decodes that method's argument
 * struct, calls the method on handler cast to ServiceKey, and writes a reply with message type 2
 * and the request's sequence id. Any other kind accepts only onStatusChanged, passes the decoded
 * PlayerUpdate fields to StatusDispatcher.dispatchStatus and writes no reply. On both paths, an
 * unknown method name or a ProtocolException produces a message-type-3 ApplicationError, so in and
 * out must be positioned at a message boundary when process is called.
 */
package app.protocol.model;

import app.player.StatusDispatcher;
import com.onesignal.SkipHelper;
import handler.CallbackHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import player.PlayerUpdate;
import rpc.ConfigurationException;
import rpc.ApplicationError;
import rpc.WorkTask;
import server.Service2;
import protocol.FieldTag;
import protocol.ListInfo;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import protocol.ProtocolException;

/**
 * Serves one incoming message per process call. Kind 0 casts the handler to ServiceKey; every other
 * kind hands status updates to the static StatusDispatcher.dispatchStatus.
 */
public final class StatusDispatchTask implements WorkTask {
	/**
	 * Selects the route once, at construction: 0 sends every call to dispatchServiceCall, and any
	 * other value, such as 2, 3 or 5, goes through the onStatusChanged branch of process.
	 */
	public final int kind;
	/**
	 * Typed as Object. On the kind-0 path it is cast to ServiceKey at each call, after the
	 * arguments are read, so a handler of another type fails with ClassCastException there; only
	 * ProtocolException is caught, so that error propagates out of process.
	 */
	public final Object handler;

	// kind given by the caller
	public StatusDispatchTask(final Service2 service, final int type) {
		// The caller picks the route: kind 0 needs a service that can be cast to ServiceKey.
		kind = type;
		// Both values are stored as given, with no range or null check, so a kind other than 0
		// silently takes the status route.
		handler = service;
	}

	// type 2
	public StatusDispatchTask() {
		// Kind 2 is not 0, so this instance always takes the status route in process.
		kind = 2;
		// The handler is a fresh empty ArrayList, not a ServiceKey.
		handler = new ArrayList();
	}

	// type 3
	public StatusDispatchTask(final CallbackHandler values) {
		// Kind 3 also takes the onStatusChanged path.
		kind = 3;
		handler = values;
	}

	/**
	 * Returns true when a message was fully handled, which includes sending an error reply for an
	 * unknown method name. It returns false only after a ProtocolException inside the try; any
	 * other exception propagates to the caller.
	 */
	@Override
	public boolean process(final ProtoWriter in, final ProtoWriter out) throws ConfigurationException, IOException {
		boolean success = false;

		// Only kind 0 is tested explicitly; every other value falls to the default branch.
		switch (kind) {
		case 0:
			success = dispatchServiceCall(in, out);
			break;
		default: {
			// The header is read before the try, so an exception thrown while reading it is not
			// turned into an error reply and propagates instead. messageId must still be in scope
			// inside the catch.
			final MessageHeader messageId = in.readMessageBegin();
			// Saved before the try so the catch can echo the request's sequence id in its error
			// reply.
			final int sequence = messageId.sequenceId;
			try {
				/** Method: onStatusChanged */
				if (messageId.name.equals("onStatusChanged")) {
					// Receive the method arguments
					final PlayerUpdate args = new PlayerUpdate();
					// PlayerUpdate consumes the whole argument struct itself, which must happen
					// before readMessageEnd closes the message.
					args.read(in);

					// The message is closed before dispatching, so the input is aligned for the
					// next message even if dispatchStatus runs for a long time.
					in.readMessageEnd();

					// Call the method implementation
					StatusDispatcher.dispatchStatus(args.source, args.status, args.position);

					// No reply is written for onStatusChanged: out is neither written to nor
					// flushed on this branch.
					success = true;
				} else {
					// Skipping one value of type 12 consumes the unread argument struct, whatever
					// it contains, so readMessageEnd lands on the message boundary.
					SkipHelper.skip(in, (byte) 12);
					in.readMessageEnd();
					// Code 1 marks an unrecognised name. For example, a request named "foo" yields
					// the text Invalid method name: 'foo'.
					final ApplicationError error = new ApplicationError(1, "Invalid method name: '" + messageId.name +
							"'");

					// Message type 3 carries the ApplicationError. Reusing the request's sequence id lets
					// the client match the error to its call.
					out.writeMessageBegin(new MessageHeader((byte) 3, messageId.sequenceId, messageId.name));
					error.write(out);
					out.writeMessageEnd();
					// The transport is flushed here because nothing later in process flushes it.
					out.transport.flush();

					// Counted as success: the request was consumed and answered, even though the
					// answer is an error.
					success = true;
				}

			} catch (final ProtocolException e) {
				// The message is closed before the error reply is written. Code 7 carries the
				// exception's own message text.
				in.readMessageEnd();
				final ApplicationError error = new ApplicationError(7, e.getMessage());

				// Uses the saved sequence id and the request name, so the client can pair the
				// error with its call.
				out.writeMessageBegin(new MessageHeader((byte) 3, sequence, messageId.name));
				error.write(out);
				out.writeMessageEnd();
				out.transport.flush();

				// This is the only path in process that reports false.
				success = false;
			}
		}
		}

		// Reached on every path that does not throw.
		return success;
	}

	/**
	 * Handles one message whose name must be one of the fixed method names below. Each branch
	 * reads the arguments, closes the input message, calls the ServiceKey method and writes a
	 * message-type-2 reply. Every successful branch shares the single flush after the chain, while
	 * the unknown-name branch flushes and returns on its own. Returns true when a reply or error
	 * was sent, and false after a caught ProtocolException.
	 */
	public boolean dispatchServiceCall(final ProtoWriter in, final ProtoWriter out) throws ConfigurationException, IOException {
		boolean success = false;

		// As in process, a failure reading the header happens outside the try and is not answered.
		final MessageHeader messageId = in.readMessageBegin();
		final int sequence = messageId.sequenceId;
		try {
			/** Method: registerService */
			if (messageId.name.equals("registerService")) {
				// Receive the method arguments
				final ServiceListMessage args = new ServiceListMessage();
				// ServiceListMessage reads the entire argument struct, so no inline field loop is
				// needed here.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				final Description response = ((ServiceKey) handler).registerService(
						args.info, args.services
				);

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "registerService"));

				// The result field is written only for a non-null response. A null Description
				// produces a struct holding only the stop marker, so the client receives no result
				// field rather than an explicit null.
				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(ResponseFieldDescriptors.REGISTER_SERVICE_RESULT);
					response.write(out);
					out.writeFieldEnd();
				}
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: deregisterService */
			} else if (messageId.name.equals("deregisterService")) {
				Description arg0 = null;
				// The argument struct is parsed inline. arg0 stays null when field 1 is absent or
				// has a type other than 12, and that null is passed on to deregisterService.
				in.readStructBegin();
				// Reads field headers until one has type 0, which marks the end of the struct.
				// Each non-stop field is followed by readFieldEnd.
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						// The loop breaks before readFieldEnd because the stop marker has no end
						// to read.
						if (fieldId.type == 0) {
							break;
						}

						// Only field id 1 is used. Fields with any other id are handed to SkipHelper.skip
						// and never stored, so extra fields from a newer client are tolerated.
						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new Description();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					// Runs for every field, whether it was stored or skipped, to keep reads
					// paired.
					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				((ServiceKey) handler).deregisterService(arg0);

				// deregisterService returns nothing, so the reply struct is just the stop marker.
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "deregisterService"));
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: registerCallback */
			} else if (messageId.name.equals("registerCallback")) {
				// Receive the method arguments
				final RegistrationInfo args = new RegistrationInfo();
				// RegistrationInfo reads all five values that are passed in order to
				// registerCallback.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				final Extension response = ((ServiceKey) handler).registerCallback(args.name, args.label, args.retries, args.port, args.timeout);

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "registerCallback"));

				out.writeStructBegin();
				if (response != null) {
					// The descriptor constant decides the id and type written for the result
					// field. Each method's result uses its own constant, taken from one of several
					// descriptor classes.
					out.writeFieldBegin(FieldDescriptors.REGISTER_CALLBACK_RESULT);
					response.write(out);
					out.writeFieldEnd();
				}
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: deregisterCallback */
			} else if (messageId.name.equals("deregisterCallback")) {
				// Parsed the same way as deregisterService, except that field 1 of type 12 is read
				// as an Extension.
				Extension arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new Extension();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				((ServiceKey) handler).deregisterCallback(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "deregisterCallback"));
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getLocalRegisteredServices */
			} else if (messageId.name.equals("getLocalRegisteredServices")) {
				// Receive the method arguments
				final VariantReader args = new VariantReader(1);
				// The arguments are read only to consume them, and nothing from them reaches
				// getLocalRegisteredServices.
				args.skipFields(in);

				// The input is closed even though no argument value is used.
				in.readMessageEnd();

				// Call the method implementation
				final List response = ((ServiceKey) handler).getLocalRegisteredServices();

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getLocalRegisteredServices"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(FieldDescriptors.LOCAL_SERVICES_RESULT);
					// The list header states element type 12 and the count before any element, so
					// exactly response.size() items must follow. Each element must be a
					// Description, because it is cast one by one.
					out.writeListBegin(new ListInfo((byte) 12, response.size()));
					// Size is read a second time for the loop. The list must not change between
					// the header and the loop, or the written count would differ from the elements
					// actually sent.
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						final Description item = (Description) response.get(i);
						item.write(out);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: search */
			} else if (messageId.name.equals("search")) {
				// Receive the method arguments
				final ServiceListEnvelope args = new ServiceListEnvelope();
				// ServiceListEnvelope supplies the two values passed to search.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				((ServiceKey) handler).search(args.info, args.services);

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "search"));

				// search returns nothing; the reply carries only the stop marker.
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: searchAll */
			} else if (messageId.name.equals("searchAll")) {
				// Receive the method arguments
				final ServiceUpdate args = new ServiceUpdate();
				// ServiceUpdate reads the three values passed to searchAll.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				((ServiceKey) handler).searchAll(args.service, args.names, args.enabled);

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "searchAll"));

				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: cancelSearch */
			} else if (messageId.name.equals("cancelSearch")) {
				// Field 1 must have type 15 to be read as a list. Any other type is skipped, and
				// null reaches cancelSearch.
				ArrayList arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 15:
								// The element type in listInfo is not checked; every element is
								// read with readString. For example, a size of 2 gives two
								// readString calls and then readListEnd.
								final ListInfo listInfo = in.readListBegin();
								// A list of size 0 yields an empty ArrayList, not null. Null
								// reaches cancelSearch only when field 1 is missing or is not a list.
								arg0 = new ArrayList();
								final int size = listInfo.size;
								String element;
								for (int i = 0; i < size; i++) {
									element = in.readString();
									arg0.add(element);
								}
								in.readListEnd();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				((ServiceKey) handler).cancelSearch(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "cancelSearch"));
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: addRegistrarListener */
			} else if (messageId.name.equals("addRegistrarListener")) {
				// Same parsing as deregisterCallback: field 1 of type 12 becomes an Extension, and
				// otherwise arg0 stays null.
				Extension arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new Extension();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				((ServiceKey) handler).addRegistrarListener(arg0);

				// The empty reply is sent only after addRegistrarListener returns normally.
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "addRegistrarListener"));
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: removeRegistrarListener */
			} else if (messageId.name.equals("removeRegistrarListener")) {
				// Parsed exactly like addRegistrarListener; only the handler method called and the
				// reply body differ.
				Extension arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new Extension();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				// The reply body is whatever TypeHandler(3) writes, not an explicit struct. The
				// object is built before removeRegistrarListener runs, so it carries nothing from that call.
				final TypeHandler response = new TypeHandler(3);

				((ServiceKey) handler).removeRegistrarListener(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "removeRegistrarListener"));
				// The TypeHandler's own write produces the entire body between message begin and
				// end. No writeStructBegin or writeFieldStop appears here, unlike the other
				// branches.
				response.write(out);
				out.writeMessageEnd();

				/** Method: getKnownDevices */
			} else if (messageId.name.equals("getKnownDevices")) {
				// A missing field 1, or one whose type is not 12, leaves the filter null when it
				// is passed to getKnownDevices.
				DescriptionFilter arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new DescriptionFilter();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				// The returned list's elements must be DeviceInfo, as the reply loop casts each
				// one.
				final List response = ((ServiceKey) handler).getKnownDevices(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getKnownDevices"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(ResponseFieldDescriptors.KNOWN_DEVICES_RESULT);
					// Element type 12 is declared, and each DeviceInfo writes itself as one struct
					// element.
					out.writeListBegin(new ListInfo((byte) 12, response.size()));
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						final DeviceInfo item = (DeviceInfo) response.get(i);
						item.write(out);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: verifyConnectivity */
			} else if (messageId.name.equals("verifyConnectivity")) {
				// Field 1 of type 15 is read as a list of DeviceInfo structs. The element type in
				// the header is not checked against this.
				List arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 15:
								final ListInfo listInfo = in.readListBegin();
								arg0 = new ArrayList();
								final int size = listInfo.size;
								DeviceInfo element;
								for (int i = 0; i < size; i++) {
									// A new DeviceInfo is created for each element, so the list
									// entries are separate objects read in wire order.
									element = new DeviceInfo();
									element.read(in);
									arg0.add(element);
								}
								in.readListEnd();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				((ServiceKey) handler).verifyConnectivity(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "verifyConnectivity"));
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getFilteredServices */
			} else if (messageId.name.equals("getFilteredServices")) {
				// Same inline parsing as getKnownDevices; the DescriptionFilter is null unless
				// field 1 has type 12.
				DescriptionFilter arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new DescriptionFilter();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				final List response = ((ServiceKey) handler).getFilteredServices(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getFilteredServices"));

				out.writeStructBegin();
				if (response != null) {
					// Result elements must be Description, unlike getKnownDevices, whose results
					// are DeviceInfo.
					out.writeFieldBegin(ArgFieldIds.FILTERED_SERVICES_RESULT);
					out.writeListBegin(new ListInfo((byte) 12, response.size()));
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						final Description item = (Description) response.get(i);
						item.write(out);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getAllServices */
			} else if (messageId.name.equals("getAllServices")) {
				// Receive the method arguments
				final ProtocolCodec args = new ProtocolCodec(2);
				// ProtocolCodec(2) consumes the argument struct, and nothing from it reaches
				// getAllServices.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				final List response = ((ServiceKey) handler).getAllServices();

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getAllServices"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(ArgFieldIds.ALL_SERVICES_RESULT);
					out.writeListBegin(new ListInfo((byte) 12, response.size()));
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						// Elements of this result must be DeviceServices.
						final DeviceServices item = (DeviceServices) response.get(i);
						item.write(out);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getServicesByDevice */
			} else if (messageId.name.equals("getServicesByDevice")) {
				// Field 1 of type 12 is read as a DeviceInfo. Otherwise null is passed to
				// getServicesByDevice.
				DeviceInfo arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new DeviceInfo();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				final List response = ((ServiceKey) handler).getServicesByDevice(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getServicesByDevice"));

				out.writeStructBegin();
				if (response != null) {
					// Written only when getServicesByDevice returns a non-null list, whose
					// elements must be Description.
					out.writeFieldBegin(RequestFieldDescriptors.DEVICE_SERVICES_RESULT);
					out.writeListBegin(new ListInfo((byte) 12, response.size()));
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						final Description item = (Description) response.get(i);
						item.write(out);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getDevice */
			} else if (messageId.name.equals("getDevice")) {
				// Field 1 must have type 11 to be read as a string. Otherwise arg0 stays null.
				String arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 11:
								// readString consumes the value in place, and readFieldEnd follows
								// after the inner block.
								arg0 = in.readString();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				// A null DeviceInfo leaves the reply with no result field.
				final DeviceInfo response = ((ServiceKey) handler).getDevice(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getDevice"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(RequestFieldDescriptors.DEVICE_RESULT);
					response.write(out);
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getDevicesAndAllExplorerRoutes */
			} else if (messageId.name.equals("getDevicesAndAllExplorerRoutes")) {
				// Receive the method arguments
				final ProtocolCodecC args = new ProtocolCodecC(2);
				// ProtocolCodecC(2) consumes the arguments, which getDevicesAndAllExplorerRoutes
				// does not take.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				final List response = ((ServiceKey) handler).getDevicesAndAllExplorerRoutes();

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getDevicesAndAllExplorerRoutes"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(ResponseFieldDescriptors.DEVICE_ROUTES_RESULT);
					out.writeListBegin(new ListInfo((byte) 12, response.size()));
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						// Each element must be DeviceServices and writes itself as one list item.
						final DeviceServices item = (DeviceServices) response.get(i);
						item.write(out);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getConnectionInfo */
			} else if (messageId.name.equals("getConnectionInfo")) {
				// Same string parsing as getDevice. The value passed to getConnectionInfo is null
				// when field 1 is missing or not type 11.
				String arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 11:
								arg0 = in.readString();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				// A null ConnectionInfo yields a reply with only the stop marker.
				final ConnectionInfo response = ((ServiceKey) handler).getConnectionInfo(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getConnectionInfo"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(FieldDescriptors.CONNECTION_INFO_RESULT);
					response.write(out);
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getConnectionInfo2 */
			} else if (messageId.name.equals("getConnectionInfo2")) {
				// Parsed identically to getConnectionInfo. The branches differ only in the handler
				// method called and the result descriptor.
				String arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 11:
								arg0 = in.readString();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				// getConnectionInfo2 supplies the result, which is written under its own
				// descriptor constant.
				final ConnectionInfo response = ((ServiceKey) handler).getConnectionInfo2(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getConnectionInfo2"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(RequestFieldDescriptors.CONNECTION_INFO2_RESULT);
					response.write(out);
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: clearDiscoveredCache */
			} else if (messageId.name.equals("clearDiscoveredCache")) {
				// Receive the method arguments
				final ProtocolCodecC args = new ProtocolCodecC(1);
				// ProtocolCodecC is built with 1 here rather than the 2 used for
				// getDevicesAndAllExplorerRoutes, and the read result is not used.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				((ServiceKey) handler).clearDiscoveredCache();

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "clearDiscoveredCache"));

				// clearDiscoveredCache returns nothing, so the reply has an empty struct.
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getAvailableExplorers */
			} else if (messageId.name.equals("getAvailableExplorers")) {
				// Receive the method arguments
				final ProtocolCodecB args = new ProtocolCodecB(2);
				// ProtocolCodecB(2) consumes the arguments, and none of them are passed to
				// getAvailableExplorers.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				final List response = ((ServiceKey) handler).getAvailableExplorers();

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getAvailableExplorers"));

				out.writeStructBegin();
				if (response != null) {
					out.writeFieldBegin(FieldDescriptors.EXPLORERS_RESULT);
					// Element type 11 is declared, and each element is cast to String and written
					// with writeString, so the list must hold only strings.
					out.writeListBegin(new ListInfo((byte) 11, response.size()));
					final int count = response.size();
					for (int i = 0; i < count; i++) {
						final String item = (String) response.get(i);
						out.writeString(item);
					}
					out.writeListEnd();
					out.writeFieldEnd();
				}
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: setDiscoverable */
			} else if (messageId.name.equals("setDiscoverable")) {
				// Receive the method arguments
				final ServiceNameList args = new ServiceNameList();
				// ServiceNameList supplies the count, names and flag, passed in that order to
				// setDiscoverable.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				((ServiceKey) handler).setDiscoverable(args.count, args.names, args.flag);

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "setDiscoverable"));

				// The empty reply follows only a normal return from setDiscoverable.
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: registerDataExporter */
			} else if (messageId.name.equals("registerDataExporter")) {
				// Receive the method arguments
				final ServiceListResponse args = new ServiceListResponse();
				// ServiceListResponse supplies the info and services values for
				// registerDataExporter.
				args.read(in);

				in.readMessageEnd();

				// Call the method implementation
				((ServiceKey) handler).registerDataExporter(args.info, args.services);

				// Prepare the response
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "registerDataExporter"));

				// registerDataExporter returns nothing; the reply is just the stop marker.
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: deregisterDataExporter */
			} else if (messageId.name.equals("deregisterDataExporter")) {
				// Same inline parsing as deregisterService, with field 1 of type 12 read as a
				// Description.
				Description arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 12:
								arg0 = new Description();
								arg0.read(in);
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				// The same pattern as removeRegistrarListener applies: the fixed TypeHandler(2)
				// forms the reply body, independent of deregisterDataExporter.
				final TypeHandler response = new TypeHandler(2);

				((ServiceKey) handler).deregisterDataExporter(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "deregisterDataExporter"));
				// As with removeRegistrarListener, the TypeHandler writes the whole reply body
				// itself.
				response.write(out);
				out.writeMessageEnd();

				/** Method: cymerenConsumerInit */
			} else if (messageId.name.equals("cymerenConsumerInit")) {
				// Field 1 of type 11 becomes the string argument. Any other field is skipped, and
				// arg0 stays null.
				String arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 11:
								arg0 = in.readString();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				((ServiceKey) handler).cymerenConsumerInit(arg0);

				// cymerenConsumerInit returns nothing, so the reply struct is empty.
				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "cymerenConsumerInit"));
				out.writeStructBegin();
				out.writeFieldStop();
				out.writeStructEnd();
				out.writeMessageEnd();

				/** Method: getAppId */
			} else if (messageId.name.equals("getAppId")) {
				// Same string parsing as getDevice. A missing field 1 passes null to getAppId.
				String arg0 = null;
				in.readStructBegin();
				while (true) {
					{
						final FieldTag fieldId = in.readFieldBegin();
						if (fieldId.type == 0) {
							break;
						}

						if (fieldId.id != 1) {
							SkipHelper.skip(in, fieldId.type);
						} else {
							switch (fieldId.type) {
							case 11:
								arg0 = in.readString();
								break;
							default:
								SkipHelper.skip(in, fieldId.type);
							}
						}
					}

					in.readFieldEnd();
				}

				in.readStructEnd();

				in.readMessageEnd();

				final String response = ((ServiceKey) handler).getAppId(arg0);

				out.writeMessageBegin(new MessageHeader((byte) 2, messageId.sequenceId, "getAppId"));

				out.writeStructBegin();
				// A null id omits the result field instead of writing an empty string.
				if (response != null) {
					out.writeFieldBegin(ResponseFieldDescriptors.APP_ID_RESULT);
					out.writeString(response);
					out.writeFieldEnd();
				}
				out.writeFieldStop();

				out.writeStructEnd();
				out.writeMessageEnd();

			} else {
				// Consumes the unread argument struct so that readMessageEnd finishes at the
				// message boundary.
				SkipHelper.skip(in, (byte) 12);
				in.readMessageEnd();
				// As in process, code 1 reports the unrecognised name with the name quoted in the
				// message text.
				final ApplicationError error = new ApplicationError(1, "Invalid method name: '" + messageId.name +
						"'");

				out.writeMessageBegin(new MessageHeader((byte) 3, messageId.sequenceId, messageId.name));
				error.write(out);
				out.writeMessageEnd();

				// This branch flushes and returns true on its own, bypassing the shared flush
				// below. For example, a request named "foo" gets one error reply and a true
				// result.
				out.getTransport().flush();
				return true;
			}

			// One flush serves every successful branch, so their replies are buffered until this
			// point.
			out.getTransport().flush();
			success = true;
		} catch (final ProtocolException e) {
			// The input message is closed before the error is written, mirroring the error
			// handling in process.
			in.readMessageEnd();
			final ApplicationError error = new ApplicationError(7, e.getMessage());

			// The saved sequence id lets the client match this code-7 error to its request.
			out.writeMessageBegin(new MessageHeader((byte) 3, sequence, messageId.name));
			error.write(out);
			out.writeMessageEnd();

			out.getTransport().flush();
			// A caught ProtocolException is the only case in which this method reports false.
			success = false;
		}

		// Reached after a flushed reply or a caught ProtocolException. Every other exception
		// propagates before this point.
		return success;
	}
}
