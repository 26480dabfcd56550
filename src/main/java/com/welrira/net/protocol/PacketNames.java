package com.welrira.net.protocol;

/**
 * Short names of packets for the log.
 */
public final class PacketNames {

	private PacketNames() {
	}

	/**
	 * The reply class's simple name for a known reply code, otherwise the code in hex.
	 */
	public static String typeName(int type) {
		Class<? extends BaseResponse> reply = ConnectionProtocol.replyClass(type);
		return reply != null ? reply.getSimpleName() : BaseResponse.dataName(type);
	}

	/**
	 * Class and type code, e.g. "RouteQuery 10007"; the values are left out, as a request may carry
	 * credentials.
	 */
	public static String describe(BaseResponse packet) {
		return packet.getClass().getSimpleName() + " " + BaseResponse.dataName(packet.type);
	}
}
