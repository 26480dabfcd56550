package com.welrira.net.protocol;

import com.welrira.model.storage.NamedBundleList;
import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.*;
import com.welrira.net.protocol.messages.group12.Group12Request;
import com.welrira.net.protocol.messages.group22.Group22Request;
import com.welrira.net.protocol.response.ResolveLinkResponse;
import com.welrira.utils.StringInterner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The frame of a packet and the reply classes by type code. A frame is the type (int32,
 * big-endian), the id (int32: the sender's number for a request, echoed by its reply; 0 for a
 * packet the server sends on its own), then the bundles as StorageReader.readInto reads them: a
 * varint count, then for each bundle its name (varint length + modified UTF-8) and its dict.
 */
public final class ConnectionProtocol {

	public static final int ERROR = 0x00028001;

	/**
	 * Id of a packet that answers no request.
	 */
	public static final int PUSH_ID = 0;

	private static final Map<Integer, Class<? extends BaseResponse>> replies = new HashMap<Integer, Class<? extends BaseResponse>>();

	static {
		// Each class gives its own type code, so the codes stay written once, in the classes.
		Class<?>[] classes = {
				AppUpdateRequest.class, BareRequest131095.class, BareRequest131102.class, BareRequest131113.class,
				BareRequest131114.class, BareRequest131118.class, BareRequest131143.class, BareRequest131144.class,
				BareRequest131147.class, BareRequest131154.class, BlankResponse.class, CertRequest.class,
				ConfigRequest.class, ConfigResponse.class, ConsentsRequest.class, DetailsRequest.class,
				EmptyResponse.class, ErrorResponse.class, HashResponse.class, ListRequest.class,
				LocationHistoryResponse.class, LoginRequest.class, MessageRequest.class, MessageTextRequest.class,
				MmMessageRequest.class, NicknameCheckRequest.class, NicknameRequest.class, NoticeRequest.class,
				OAuthRequest.class, PackagesRequest.class, ParkingsResponse.class, PersonalDataFormRequest.class,
				PopupRequest.class, ProfileRequest.class, PromptRequest.class, RankingRequest.class,
				ResourcesRequest.class, RewardRequest.class, RouteRequest.class, StorageBackedBareRequest.class,
				SyncStateRequest.class, ThanksResponse.class, TripsStatsRequest.class, TwrtMessagesRequest.class,
				UpdateCheckRequest.class, UserProfileResponse.class, VariantMessageRequest.class, VoiceSamplesResponse.class,
				EulaResponse.class, CtEulaResponse.class, PrivacyResponse.class, ClientObjectsMessage.class,
				PlaceQueryResponse.class, SelectionResponse.class, WaypointResponse.class, PurchaseResponse.class,
				ServiceAcceptanceResponse.class, AddressResponse.class, ShareInfo.class, ResolveLinkResponse.class, NotifyResponse.class,
				Group12Request.class, Group22Request.class,
		};
		for (Class<?> type : classes) {
			Class<? extends BaseResponse> reply = type.asSubclass(BaseResponse.class);
			replies.put(newInstance(reply).type, reply);
		}
	}

	private static BaseResponse newInstance(Class<? extends BaseResponse> type) {
		try {
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName(), e);
		}
	}

	/**
	 * The reply class for a type code, or null when the code has none.
	 */
	public static Class<? extends BaseResponse> replyClass(int type) {
		return replies.get(type);
	}

	/**
	 * An empty packet of the class registered for the type, or a plain BaseResponse.
	 */
	public final BaseResponse create(int type) {
		Class<? extends BaseResponse> reply = replyClass(type);
		return reply != null ? newInstance(reply) : new BaseResponse(type);
	}

	/**
	 * Writes the frame in one piece, so a transport sees the whole packet at once.
	 */
	public final void write(OutputStream output, BaseResponse packet, int id) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(buffer);
		data.writeInt(packet.type);
		data.writeInt(id);
		NamedBundleList bundles = packet.bundles;
		writeVarInt(data, bundles.size());
		for (int i = 0; i < bundles.size(); i++) {
			writeString(data, bundles.getName(i));
			data.write(new StorageWriter(bundles.getBundle(i)).bytes);
		}
		data.flush();
		buffer.writeTo(output);
		output.flush();
	}

	/**
	 * Reads the type and id of the next frame, or gives null when the stream ends before it.
	 */
	public final int[] readHeader(InputStream input) throws IOException {
		DataInputStream data = new DataInputStream(input);
		int first = data.read();
		if (first == -1) {
			return null;
		}
		int type = first << 24 | data.readUnsignedByte() << 16 | data.readUnsignedShort();
		return new int[] { type, data.readInt() };
	}

	/**
	 * Reads the bundles of the frame whose header was just read, handing each on as it is read.
	 */
	public final void readBundles(InputStream input, NamedBundleList.EntryVisitor visitor) throws IOException {
		new StorageReader(input, StringInterner.getInstance()).readInto(visitor);
	}

	/**
	 * Reads the bundles of the frame into the packet.
	 */
	public final void readBundles(InputStream input, final BaseResponse packet) throws IOException {
		readBundles(input, new NamedBundleList.EntryVisitor() {
			@Override
			public void accept(String name, TypedBundle value) {
				packet.bundles.add(name, value);
			}
		});
	}

	/**
	 * Same varint as StorageWriter: low 7 bits first, high bit set while more bytes follow.
	 */
	private static void writeVarInt(DataOutputStream data, int value) throws IOException {
		do {
			int b = value & 0x7F;
			value >>>= 7;
			data.write(b | (value > 0 ? 0x80 : 0));
		} while (value > 0);
	}

	/**
	 * Same string form as StorageWriter: a varint byte length, then modified UTF-8 (so a zero char
	 * is C0 80).
	 */
	private static void writeString(DataOutputStream data, String s) throws IOException {
		ByteArrayOutputStream utf = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007F) {
				utf.write(c);
			} else if (c > 0x07FF) {
				utf.write(0xE0 | ((c >> 12) & 0x0F));
				utf.write(0x80 | ((c >> 6) & 0x3F));
				utf.write(0x80 | (c & 0x3F));
			} else {
				utf.write(0xC0 | ((c >> 6) & 0x1F));
				utf.write(0x80 | (c & 0x3F));
			}
		}
		writeVarInt(data, utf.size());
		utf.writeTo(data);
	}
}
