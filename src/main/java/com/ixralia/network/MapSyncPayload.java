/*
 * Carries one dimension's explored-map cells and points of interest from server to client in a
 * single custom payload. The codec writes the dimension name, a var-int cell count, each key
 * followed by its color, then a var-int count of points, each as x, z and two strings; the decoder
 * reads back in exactly that order. On the client, handle merges everything into the player's
 * explored map for that dimension. On the server, send pushes any given cells, while sendAll
 * streams a dimension's whole map in slices of BATCH cells.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.map.ExploredMap;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Pushes explored-terrain map cells and points of interest from server to client.
 * Each cell is a packed key with its color.
 */
public record MapSyncPayload(String dim, long[] keys, int[] colors, List<ExploredMap.Poi> pois) implements CustomPacketPayload {

	public static final Type<MapSyncPayload> TYPE = new Type<>(Ixralia.id("map_sync"));

	/** Maximum number of cells per packet when sending a whole dimension. */
	public static final int BATCH = 3000;

	public static final StreamCodec<ByteBuf, MapSyncPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				FriendlyByteBuf fbuf = new FriendlyByteBuf(buf);
				fbuf.writeUtf(p.dim);
				// Only keys.length is written, and colors is read by the same index, so colors
				// must hold at least as many entries as keys.
				fbuf.writeVarInt(p.keys.length);
				// Each cell costs 12 bytes, an 8-byte key plus a 4-byte color, so a full batch of
				// 3000 cells is 36000 bytes before the header and points.
				for (int i = 0; i < p.keys.length; i++) {
					fbuf.writeLong(p.keys[i]);
					fbuf.writeInt(p.colors[i]);
				}
				fbuf.writeVarInt(p.pois.size());
				for (ExploredMap.Poi poi : p.pois) {
					fbuf.writeInt(poi.x());
					fbuf.writeInt(poi.z());
					fbuf.writeUtf(poi.tribe());
					fbuf.writeUtf(poi.kind());
				}
			},
			buf -> {
				FriendlyByteBuf fbuf = new FriendlyByteBuf(buf);
				String dim = fbuf.readUtf();
				int n = fbuf.readVarInt();
				long[] keys = new long[n];
				int[] colors = new int[n];
				for (int i = 0; i < n; i++) {
					keys[i] = fbuf.readLong();
					colors[i] = fbuf.readInt();
				}
				int m = fbuf.readVarInt();
				List<ExploredMap.Poi> pois = new ArrayList<>();
				for (int i = 0; i < m; i++) {
					// Java evaluates constructor arguments left to right, so the reads happen as
					// x, z, tribe, kind, matching the writer's order.
					pois.add(new ExploredMap.Poi(fbuf.readInt(), fbuf.readInt(), fbuf.readUtf(), fbuf.readUtf()));
				}
				return new MapSyncPayload(dim, keys, colors, pois);
			});

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(MapSyncPayload p, IPayloadContext ctx) {
		var map = ModAttachments.exploredIn(ctx.player(), p.dim);
		// With no map for the named dimension on the receiving side, the whole packet is dropped.
		if (map == null) {
			return;
		}
		for (int i = 0; i < p.keys.length; i++) {
			map.put(p.keys[i], p.colors[i]);
		}
		for (ExploredMap.Poi poi : p.pois) {
			map.addPoi(poi);
		}
	}

	/** Sends the given cells and points of interest. */
	public static void send(ServerPlayer player, String dim,
			long[] keys, int[] colors, List<ExploredMap.Poi> pois) {
		// Clients that never registered this payload type get nothing.
		if (!player.connection.hasChannel(TYPE)) {
			return;	 // client without Ixralia — there's no map to fill
		}
		PacketDistributor.sendToPlayer(player, new MapSyncPayload(dim, keys, colors, pois));
	}

	/** Sends the whole explored map of each known dimension. */
	public static void sendAll(ServerPlayer player) {
		for (String dim : new String[] {
				"minecraft:overworld",
				"minecraft:the_nether",
				"ixralia:redux"
		}) {
			sendAll(player, dim);
		}
	}

	/** One dimension's map, split into batches; points of interest go with the first batch. */
	public static void sendAll(ServerPlayer player, String dim) {
		if (!player.connection.hasChannel(TYPE)) {
			return;
		}
		var map = ModAttachments.exploredIn(player, dim);
		long[] keys = map.keys();
		int[] colors = map.colors();
		// The `from == 0` clause forces one pass even with zero keys, so an empty map still
		// delivers its points of interest. With 7000 keys the slices are 0–3000, 3000–6000 and
		// 6000–7000, and the break after the last stops the loop.
		for (int from = 0; from < keys.length || from == 0; from += BATCH) {
			int to = Math.min(keys.length, from + BATCH);
			long[] k = Arrays.copyOfRange(keys, from, to);
			int[] c = Arrays.copyOfRange(colors, from, to);
			PacketDistributor.sendToPlayer(player,
					new MapSyncPayload(dim, k, c, from == 0 ? List.copyOf(map.pois()) : List.of()));
			if (to >= keys.length) {
				break;
			}
		}
	}
}
