/*
 * Round-trips KP structs through UniPacket encode and decode. A request from request() is decoded
 * as the server sees it. Its createResponse answer is filled with several structs and decoded by
 * the client's own createResponse, and the structs' equals check every field. Further cases cover
 * nested lists, property-name constants, a required field left null, and splitting two packets
 * laid back to back in one buffer by their leading length.
 */
package KP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.qq.jce.wup.UniPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * KP structs in TUP packets, both ways: the client's request as the server reads it, the
 * server's answer as the client's createResponse().decode() reads it, and batched bodies.
 */
public class PacketCodecTest {

    /**
     * UTF-8 lets the Chinese characters in the ticket and coupon survive. The request id set here
     * is carried into createResponse's answer, as the later checks for 7 show.
     */
    private static UniPacket request(int requestId, String orderId) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setRequestId(requestId);
        packet.setServantName("wealth");
        packet.setFuncName("getHuaWeiPayResult");
        packet.put("req", payResultReq(orderId));
        return packet;
    }

    private static SGetHuaWeiPayResultReq payResultReq(String orderId) {
        // Gives one CJK character followed by 300 't's, made by replacing the 300 NUL chars of a
        // fresh char array. In UTF-8 that is 303 bytes, more than one byte can count.
        String longTicket = "票" + new String(new char[300]).replace('\0', 't');
        // The arguments include a value needing more than 32 bits (2^40), a negative int and
        // 70000, which is beyond 16 bits.
        return new SGetHuaWeiPayResultReq(new SCommWealth(3, 1L << 40, -2, longTicket, 70000), orderId);
    }

    private static SPayRsp payRsp() {
        HashMap<Long, SPresent> presents = new HashMap<Long, SPresent>();
        presents.put(9L, new SPresent("code", 200, 0, "http://x.example/c"));
        // The list mixes a small, a negative and a 33-bit value. The null argument must read back
        // as null, as the rsp.tickets check shows, and the empty list must come back empty for
        // equals to hold.
        return new SPayRsp(120, new ArrayList<Long>(Arrays.asList(1L, -300L, 1L << 33)), presents, null,
                new ArrayList<Long>());
    }

    /**
     * Returns the packet it was given so calls chain. The caller decides whether a plain packet or
     * a createResponse one does the reading.
     */
    private static UniPacket decode(UniPacket into, byte[] data) {
        into.decode(data);
        return into;
    }

    @Test
    public void requestIsReadByTheServerAndTheAnswerByTheClient() {
        UniPacket client = request(7, "order-1");
        UniPacket server = decode(new UniPacket(), client.encode());
        assertEquals(7, server.getRequestId());
        assertEquals("wealth", server.getServantName());
        assertEquals("getHuaWeiPayResult", server.getFuncName());
        assertEquals(payResultReq("order-1"), server.get("req"));

        // The coupon mixes null struct fields, an empty string inside a list and a CJK name. The
        // assertEquals further down passes only if nulls come back as null rather than as default
        // instances.
        SCoupon coupon = new SCoupon(5, "满减", null, new SCouponBase(1, 2, 300, 1000, 7), new SCouponRange(),
                new SPicFile("http://x.example/p.png", 2), null, new ArrayList<String>(Arrays.asList("A1", "")),
                1, 100, 200, 0);
        SGetWelFareCouponRsp welfare = new SGetWelFareCouponRsp();
        welfare.uID = 4;
        welfare.acceptTime = 1500000000L;
        welfare.expireTime = -1;
        UniPacket answer = server.createResponse();
        // The empty key holds an int 0, which the client reads back as Integer 0.
        answer.put("", 0);
        answer.put("rsp", payRsp());
        answer.put("coupons", new SGetCouponRsp(new ArrayList<SCoupon>(Arrays.asList(coupon, new SCoupon()))));
        answer.put("welfare", welfare);

        UniPacket response = decode(client.createResponse(), answer.encode());
        assertEquals(7, response.getRequestId());
        assertEquals(Integer.valueOf(0), response.get(""));
        SPayRsp rsp = response.get("rsp");
        assertEquals(payRsp(), rsp);
        assertNull(rsp.tickets);
        SGetCouponRsp coupons = response.get("coupons");
        assertEquals(coupon, coupons.vCoupons.get(0));
        // The second coupon came from the no-argument constructor, and its sBase decodes as null.
        assertNull(coupons.vCoupons.get(1).sBase);
        assertEquals(welfare, response.get("welfare"));
        // A key that was never put gives null rather than an exception.
        assertNull(response.get("cargo"));
    }

    @Test
    public void requestWithNestedHeaderAndListsComesBackEqual() {
        SComm1 comm = new SComm1();
        comm.uDevice = 1L << 35;
        comm.isNewUser = true;
        comm.vPropertys = new ArrayList<SCommProperty>(
                Arrays.asList(new SCommProperty(1, "男"), new SCommProperty(2, "3")));
        SGetEmbAdvReq req = new SGetEmbAdvReq(comm, EmbAdvType.E_Trd_Album.value(),
                new ArrayList<Long>(Arrays.asList(0L, 42L)));
        UniPacket packet = new UniPacket();
        packet.put("req", req);
        // This round trip works with no servant, function or request id set.
        assertEquals(req, decode(new UniPacket(), packet.encode()).get("req"));
    }

    @Test
    public void myCargosAnswerKeepsItsNestedListOfGoods() {
        SCargo cargo = new SCargo();
        cargo.uID = 11;
        cargo.sPrice = new SPrice();
        SMyCargo bought = new SMyCargo(cargo, 1500000000L, 8, null,
                new SPresent("code", 200, 0, "http://x.example/c"), new SPointInfo(30, 1, 60, true, false));
        SGetMyCargosRsp rsp = new SGetMyCargosRsp(new ArrayList<SMyCargo>(Arrays.asList(bought, new SMyCargo())), 42, 2);
        UniPacket answer = request(3, "c").createResponse();
        answer.put("", 0);
        answer.put("rsp", rsp);
        SGetMyCargosRsp decoded = decode(new UniPacket(), answer.encode()).get("rsp");
        assertEquals(rsp, decoded);
        // Null struct fields inside list elements stay null after decoding, both in the first
        // cargo and in the default-constructed second one.
        assertNull(decoded.cargos.get(0).sPresent);
        assertNull(decoded.cargos.get(1).sCargo);
    }

    @Test
    public void propertyNamesOfDecodedPropertiesConvertToTheirConstants() {
        UniPacket packet = new UniPacket();
        packet.put("property", new SCommProperty(SCommPropertyName._SComm_Property_Age, "3"));
        packet.put("goods", new SCommPropertyGoods(SCommPropertyNameGoods._SComm_Property_Sex_Goods, "1"));
        UniPacket decoded = decode(new UniPacket(), packet.encode());
        // The underscore-prefixed value passed in converts back through convert to the matching
        // named constant.
        assertEquals(SCommPropertyName.SComm_Property_Age, SCommPropertyName.convert(decoded.<SCommProperty>get("property").eName));
        assertEquals(SCommPropertyNameGoods.SComm_Property_Sex_Goods,
                SCommPropertyNameGoods.convert(decoded.<SCommPropertyGoods>get("goods").eName));
    }

    @Test
    public void missingRequiredFieldIsAnError() {
        SPayRsp rsp = payRsp();
        // With invalids null, encode and decode still succeed and only the get that decodes "rsp"
        // throws. This shows each value is decoded per key and that invalids is required on read.
        rsp.invalids = null;
        UniPacket answer = new UniPacket();
        answer.put("rsp", rsp);
        UniPacket response = decode(new UniPacket(), answer.encode());
        assertThrows(IllegalArgumentException.class, () -> response.get("rsp"));
    }

    @Test
    public void packetsInOneBodySplitByTheirLengthPrefix() {
        byte[] first = request(1, "a").encode();
        byte[] second = request(2, "b").encode();
        ByteBuffer body = ByteBuffer.allocate(first.length + second.length).put(first).put(second);
        body.flip();
        for (int requestId = 1; requestId <= 2; requestId++) {
            // getInt at the current position reads the big-endian length prefix without moving.
            // Since the packet array is that long, the prefix counts its own four bytes: a first
            // packet of N bytes starts with the int N. get then takes the whole packet, prefix
            // included, which decode expects.
            byte[] packet = new byte[body.getInt(body.position())];
            body.get(packet);
            UniPacket decoded = decode(new UniPacket(), packet);
            assertEquals(requestId, decoded.getRequestId());
            assertEquals(requestId == 1 ? "a" : "b", decoded.<SGetHuaWeiPayResultReq>get("req").sOrderID);
        }
        // Nothing left over means the two prefixes covered the buffer exactly.
        assertEquals(0, body.remaining());
    }
}
