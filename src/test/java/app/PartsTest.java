/*
 * Checks bundled parts against hand-built inputs and exact expected values. Helpers turn hex text
 * into PGS segment bytes, mock timelines into a concatenated timeline, Parcel writes into binder
 * transactions, and text into XML parsers. Each test then asserts every field a part returns.
 */
package app;

import static org.junit.Assert.*;

import android.media.MediaRoute2Info;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.Deflater;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import api.ApiClient;
import api.ApiResponse;
import app.media.MultiTask;
import app.media.RouteMapper;
import app.media.RoutePredicate;
import app.parcel.UriItem;
import app.parcel.UriItemCreator;
import app.pgs.PgsDecoder;
import app.ui.XmlUtils;
import com.welvinia.channelapp.AppTest;
import com.welvinia.channelapp.ChannelItem;
import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.VideoListFragment;
import g1.MultiCallback;
import g1.ExoPlayerImpl;
import g1.c1_2;
import g1.Timeline;
import i2.MaskingMediaSource;
import i2.ShuffleOrder;

/** The bundled parts: PGS decoder, concatenated timeline, flag binder, tagged parcel, routes and XML kinds (extends AppTest only so that the app start stays on loopback). */
public class PartsTest extends AppTest {
    private static byte[] hex(String s) {
        // Spaces only separate groups; each two hex digits become one byte, so "FF 01" gives -1
        // and 1, and an odd last digit is dropped.
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] pgs(String rleTotal) {
        // Only the rleTotal group differs between calls, so each case varies that one field.
        return hex("160013 07800438 0000000000000000000000 01E00384 140007 0000 01808080FF 15000F 00000080 "
                + rleTotal + " 00020002 01000201 800000");
    }

    private static List<n2.a_2> cues(PgsDecoder d, byte[] data, int size) {
        return ((o2.d_2) d.j(data, size, false)).a;
    }

    private static void assertCue(List<n2.a_2> cues) {
        assertEquals(1, cues.size());
        n2.a_2 c = cues.get(0);
        int[] px = new int[4];
        // getPixels copies the 2 by 2 bitmap row by row with stride 2, so the expected array is
        // opaque gray on the diagonal and transparent elsewhere.
        c.bitmap.getPixels(px, 0, 2, 0, 0, 2, 2);
        assertArrayEquals(new int[] {0xFF808080, 0, 0, 0xFF808080}, px);
        assertEquals(900 / 1080f, c.line, 0);
        assertEquals(0.25f, c.position, 0);
        assertEquals(2 / 1920f, c.size, 0);
        assertEquals(2 / 1080f, c.bitmapHeight, 0);
        assertEquals(0xFF000000, c.windowColor);
    }

    @Test
    public void pgsDecoderMakesBitmapCues() {
        byte[] raw = pgs("000008");
        assertCue(cues(new PgsDecoder(), raw, raw.length));
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] packed = new byte[256];
        int n = z.deflate(packed);
        PgsDecoder d = new PgsDecoder();
        assertCue(cues(d, packed, n));
        // Decoding the same compressed input twice with one decoder must give the same cue both
        // times.
        assertCue(cues(d, packed, n));
        // A changed rleTotal read with 53 bytes, or the raw input cut to 40 bytes, yields no cue
        // rather than an exception.
        assertTrue(cues(d, pgs("000009"), 53).isEmpty());
        assertTrue(cues(d, raw, 40).isEmpty());
    }

    private static c1_2 concat(int[] order, Object... uidsAndTimelines) {
        List<ExoPlayerImpl.MediaSourceHolderSnapshot> holders = new ArrayList<>();
        for (int i = 0; i < uidsAndTimelines.length; i += 2) {
            holders.add(new ExoPlayerImpl.MediaSourceHolderSnapshot(uidsAndTimelines[i], (Timeline) uidsAndTimelines[i + 1]));
        }
        return new c1_2(holders, new ShuffleOrder(order, new Random(0)));
    }

    private static c1_2 seq(String uid, int n) {
        Object[] parts = new Object[2 * n];
        // With n 0 this builds an empty concatenation, which serves below as a gap.
        for (int i = 0; i < n; i++) {
            parts[2 * i] = uid + i;
            parts[2 * i + 1] = new MaskingMediaSource.MaskingTimeline(null, false);
        }
        return concat(IntStream.range(0, n).toArray(), parts);
    }

    @Test
    public void concatenatedTimelineNavigates() {
        c1_2 a = seq("a", 2), b = seq("b", 3);
        // a fills indices 0 and 1 and b fills indices 2 to 4, in argument order; the expected
        // values fix the one-letter methods' results at those indices with the flag false.
        c1_2 t = concat(new int[] {0, 1}, "uA", a, "uB", b);
        assertEquals(0, t.a(false));
        assertEquals(4, t.c(false));
        assertEquals(2, t.e(1, 0, false));
        assertEquals(-1, t.e(4, 0, false));
        assertEquals(0, t.e(4, 2, false));
        assertEquals(4, t.e(4, 1, false));
        assertEquals(1, t.l(2, 0, false));
        assertEquals(-1, t.l(0, 0, false));
        assertEquals(4, t.l(0, 2, false));
        // s differs from t only in the order {1, 0}, and only calls with the flag true are checked
        // on it.
        c1_2 s = concat(new int[] {1, 0}, "uA", a, "uB", b);
        assertEquals(2, s.a(true));
        assertEquals(1, s.c(true));
        assertEquals(0, s.e(4, 0, true));
        assertEquals(-1, s.e(1, 0, true));
        // Index 3 is b's second child, so the expected uid wraps "uB" around "b1" and the masking
        // period uid, and it must map back to 3, while "x" gives -1.
        Object uid = t.m(3);
        assertEquals(Pair.create("uB", Pair.create("b1", MaskingMediaSource.MaskingTimeline.PERIOD_UID)), uid);
        assertEquals(3, t.b(uid));
        assertEquals(-1, t.b("x"));
        assertEquals(3, t.h(uid, new Timeline.Period()).windowIndex);
        Timeline.Window w = t.getWindow(3, new Timeline.Window());
        assertEquals(Pair.create("uB", "b1"), w.uid);
        assertEquals(3, w.firstPeriodIndex);
        assertEquals(3, w.lastPeriodIndex);
        // An empty child "e" sits between a and b, and the expected values equal t's, so it must
        // not shift any index.
        c1_2 gap = concat(new int[] {0, 1, 2}, "uA", a, "uE", seq("e", 0), "uB", b);
        assertEquals(2, gap.e(1, 0, false));
        assertEquals(1, gap.l(2, 0, false));
    }

    private static Parcel call(IBinder binder, int code, String token, Consumer<Parcel> args) throws Exception {
        Parcel in = Parcel.obtain(), out = Parcel.obtain();
        in.writeInterfaceToken(token);
        args.accept(in);
        in.setDataPosition(0);
        // transact returns false for a code the binder does not handle, and call then gives null.
        if (!binder.transact(code, in, out, 0)) {
            return null;
        }
        out.setDataPosition(0);
        // readException rethrows any exception the binder wrote into the reply; otherwise out is
        // left at the result.
        out.readException();
        return out;
    }

    @Test
    public void flagBinderAnswersThroughTheInterface() throws Exception {
        Object[] inited = new Object[1];
        // Each override returns a value built from its arguments, so every expected number shows
        // which arguments arrived.
        IBinder b = new z3.b_2() {
            public void init(x3.a_2 context) { inited[0] = context; }
            public boolean getBooleanFlagValue(String name, boolean d, int s) { return !d; }
            public int getIntFlagValue(String name, int d, int s) { return d + s; }
            public long getLongFlagValue(String name, long d, int s) { return d * 2; }
            public String getStringFlagValue(String name, String d, int s) { return name + d; }
        };
        String t = z3.a_2.DESCRIPTOR;
        x3.a_2.a_3 wrapper = new x3.a_2.a_3();
        // Code 1 sends the wrapper as a binder; within one process the same object arrives, which
        // assertSame checks.
        call(b, 1, t, p -> p.writeStrongBinder(wrapper));
        assertSame(wrapper, inited[0]);
        // Default 1 arrives as true, the override returns false, and that is read back as int 0.
        assertEquals(0, call(b, 2, t, p -> { p.writeString("f"); p.writeInt(1); p.writeInt(0); }).readInt());
        // 5 + 2 gives 7, 21 * 2 gives 42, and "f" + "d" gives "fd".
        assertEquals(7, call(b, 3, t, p -> { p.writeString("f"); p.writeInt(5); p.writeInt(2); }).readInt());
        assertEquals(42L, call(b, 4, t, p -> { p.writeString("f"); p.writeLong(21); p.writeInt(0); }).readLong());
        assertEquals("fd", call(b, 5, t, p -> { p.writeString("f"); p.writeString("d"); p.writeInt(0); }).readString());
        // Code 9 is unhandled, so transact returns false and call gives null.
        assertNull(call(b, 9, t, p -> {}));
        assertThrows(SecurityException.class, () -> call(b, 2, "other", p -> {}));
    }

    @Test
    public void uriItemCreatorReadsTaggedFields() {
        Parcel p = Parcel.obtain();
        // As the shifts in the second case build them, the first word's upper half counts the
        // bytes after it, here 32 for eight ints; each field word then carries 4 above its field
        // number, and the value follows it.
        for (int v : new int[] {0x00204F45, 0x00040001, 1, 0x00040003, 640, 0x00040004, 480, 0x00040009, 7}) {
            p.writeInt(v);
        }
        p.setDataPosition(0);
        UriItem item = (UriItem) new UriItemCreator().createFromParcel(p);
        // No field 2 was written, so uri stays null, and fields 1, 3 and 4 fill the three ints.
        assertEquals(Arrays.asList(1, null, 640, 480), Arrays.asList(item.firstInt, item.uri, item.secondInt, item.thirdInt));
        // 36 is nine ints of four bytes each, so the unmatched field 9 and its value are still
        // consumed.
        assertEquals(36, p.dataPosition());
        Uri uri = Uri.parse("http://h/v");
        Parcel u = Parcel.obtain();
        Uri.writeToParcel(u, uri);
        int n = u.dataSize();
        p = Parcel.obtain();
        // The total is n + 4 because the field word for field 2 comes before the Uri's n bytes.
        p.writeInt(((n + 4) << 16) | 0x4F45);
        p.writeInt((n << 16) | 2);
        Uri.writeToParcel(p, uri);
        p.setDataPosition(0);
        assertEquals(uri, ((UriItem) new UriItemCreator().createFromParcel(p)).uri);
    }

    private static XmlPullParser xml(String s) throws IOException, XmlPullParserException {
        return XmlUtils.createParser(new ByteArrayInputStream(s.getBytes("UTF-8")));
    }

    @Test
    public void routesMapAndFilterAndXmlKindsParse() throws Exception {
        // The intent category prefix is rewritten to the route feature prefix; other strings pass
        // through unchanged.
        assertEquals("android.media.route.feature.LIVE_VIDEO", RouteMapper.CATEGORY_MAPPER.apply("android.media.intent.category.LIVE_VIDEO"));
        assertEquals("x.y", RouteMapper.CATEGORY_MAPPER.apply("x.y"));
        MediaRoute2Info r = new MediaRoute2Info.Builder("r1", "TV").addFeature("f").build();
        // The null is dropped, r passes as a user route, and only its id "r1" remains.
        assertEquals(Arrays.asList("r1"), Stream.of(r, null).filter(RoutePredicate.NOT_NULL_ROUTE)
                .filter(RoutePredicate.USER_ROUTE).map(RouteMapper.MEDIA_ID_MAPPER).collect(Collectors.toList()));
        assertFalse(RoutePredicate.NON_NULL_ROUTE.test(null));
        assertTrue(RoutePredicate.NON_NULL_ROUTE.test(RouteMapper.ID_MAPPER.apply(r)));

        // The unknown x element with its nested y must be skipped whole, so the description after
        // it is still read.
        XmlPullParser p = xml("<about><title>T</title><subtitle>S</subtitle><image>i.png</image>"
                + "<x><y/></x><description>D</description></about>");
        ApiResponse.About.Builder about = new ApiResponse.About.Builder();
        XmlUtils.forEachPlatformTag(p, "about", new MultiTask(p, about));
        ApiResponse.About i = about.info;
        assertEquals(Arrays.asList("T", "S", "i.png", "D"), Arrays.asList(i.title, i.subtitle, i.image, i.description));

        p = xml("<response><count>2</count><category id=\"c1\"><title>News</title></category><video id=\"v1\"><title>V</title></video></response>");
        ArrayList items = new ArrayList();
        // count yields no item; category and video become a ChannelItem and a ProgramItem in
        // document order.
        XmlUtils.forEachPlatformTagParsed(p, "response", new MultiTask(new ApiClient("http://h/", "a", "http://h/"), items));
        assertEquals(2, items.size());
        assertEquals("c1", ((ChannelItem) items.get(0)).id);
        assertEquals("News", ((ChannelItem) items.get(0)).getTitle());
        assertEquals("V", ((ProgramItem) items.get(1)).getTitle());

        VideoListFragment search = new VideoListFragment();
        search.categoryId = "search";
        // The overridden request ignores its parameters and returns fixed XML, so the search path
        // reads one video without any network call.
        List found = (List) new MultiCallback(search).apply(new ApiClient("http://h/", "a", "http://h/") {
            @Override
            public XmlPullParser request(Map<String, String> params, boolean authenticated) throws IOException, XmlPullParserException {
                return xml("<response><count>1</count><video id=\"v1\"><title>V</title></video></response>");
            }
        });
        assertEquals(1, found.size());
        p = xml("<live>Yes</live>");
        assertTrue(XmlUtils.readBoolean(p));
    }
}
