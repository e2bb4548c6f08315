// Stands in for the site's request handlers: android_api.php methods, the converter upload, signup_api.php / api.php sign-up, and the support form.
package standin;

import standin.Store.Album;
import standin.Store.Member;
import standin.Store.Video;

import javax.crypto.Cipher;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Handles one request per instance: the constructor takes the store, the request path, the
 * parameters and any uploaded files; run() builds the response body and, as a side effect, sets
 * type and headers, which the caller reads after run() returns.
 */
final class Api {
    /**
     * One shared generator feeds session hashes, tokens, captcha codes and passcodes, and new
     * video ids.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Failures of these sign-up methods are answered as a <response> list of error codes rather
     * than the <fc2> status format.
     */
    private static final Set<String> SIGNUP = Set.of("authimgcode", "regist_service", "loginid", "addvmem");
    /**
     * Base of every file, thumbnail and member-image link that responses carry.
     */
    private static final String FILES = "http://video.fc2.com/";

    private final Store s;
    private final String path;
    private final Map<String, String> p;
    private final Map<String, byte[]> files;
    /**
     * Filled only by content (a session cookie) and captcha (the image code).
     */
    final Map<String, String> headers = new HashMap<>();
    /**
     * Changed to HTML by the support form and to PNG by the captcha; every other answer stays XML.
     */
    String type = "text/xml; charset=UTF-8";
    int status = 200;

    private static final class Fail extends RuntimeException {
        final int code;
        /**
         * The stack trace is switched off, since a Fail only carries a code back to run(); without
         * a message it reads "error" followed by the code.
         */
        Fail(int code, String msg) { super(msg == null ? "error " + code : msg, null, false, false); this.code = code; }
        Fail(int code) { this(code, null); }
    }

    Api(Store s, String path, Map<String, String> p, Map<String, byte[]> files) {
        this.s = s;
        this.path = path;
        this.p = p;
        this.files = files;
    }

    byte[] run() {
        // The support form is chosen by path before any method parameter is read.
        if (path.endsWith("/support/form.php")) {
            type = "text/html; charset=UTF-8";
            return form().getBytes(StandardCharsets.UTF_8);
        }
        // A missing method becomes "", which falls through to the default branch and fails with
        // 202.
        String m = p.getOrDefault("method", "");
        String out;
        try {
            // A forced error set for a method name wins over everything, even the captcha; for
            // example errors "ranking" 201 turns every ranking call into status 0 with code 201.
            if (s.errors.containsKey(m)) throw new Fail(s.errors.get(m));
            if (m.equals("getimgcode")) return captcha();
            out = call(m);
        } catch (Fail f) {
            // Code 309 is the only failure that also carries a redirect_url.
            out = SIGNUP.contains(m) ? response(List.of(f.code))
                    : fc2("<status>0</status><code>" + f.code + "</code><msg>" + esc(f.getMessage()) + "</msg>"
                    + (f.code == 309 ? "<redirect_url>http://contents.fc2.com/</redirect_url>" : ""));
        }
        return out.getBytes(StandardCharsets.UTF_8);
    }

    private String call(String m) throws Fail {
        switch (m) {
            case "get_version":
                // Fields whose store value is null are left out, since el writes nothing for null.
                return ok(el("version", s.version) + el("force_update_require", s.forceUpdate)
                        + "<advertise>" + el("enable", s.advertise) + "</advertise>");
            case "get_public_key":
                // The public key is sent as PEM text with Base64 lines wrapped at 64 characters.
                return ok(el("public_key", "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes())
                        .encodeToString(StandInServer.keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----"));
            case "login": return login();
            // Keeps a copy of every request parameter as the report.
            case "send_report": s.reports.add(new HashMap<>(p)); return ok("");
            // Needs a live session; any value other than "1" turns adult content off.
            case "member_edit": me().allowAdult = "1".equals(p.get("allow_adult")); return ok("");
            case "category_list": {
                StringBuilder sb = new StringBuilder();
                for (Store.Category c : s.categories)
                    if (!p.containsKey("adult") || !p.get("adult").matches("[01]") || c.adult == num("adult", 0))
                        sb.append("<category>").append(el("cid", c.cid)).append(el("cname", c.name)).append(el("adult", c.adult)).append("</category>");
                return ok(sb.toString());
            }
            case "content_search": return contentSearch();
            case "ranking": {
                // A hash, when sent, must be valid (else 103), but anonymous callers are allowed.
                viewer();
                List<Video> ranked = list(v -> listed(v) && adultOk(v), Comparator.comparingInt((Video v) -> -v.views));
                // Only the 80 most viewed listed videos can rank; paging then cuts them, so page 2
                // at eight per page holds ranks 9 to 16.
                return videos(ranked.subList(0, Math.min(80, ranked.size())), false);
            }
            case "member_search": return memberSearch();
            case "member": return member();
            case "content": return content();
            case "history_add": {
                Member me = me();
                String vid = video(req("vid")).vid;
                // Removing before putting re-inserts the entry with a fresh time, so in an
                // insertion-ordered history map the video moves to the end.
                me.history.remove(vid);
                me.history.put(vid, Store.now());
                return ok("");
            }
            case "history": {
                List<String> vids = new ArrayList<>(me().history.keySet());
                // Key order is reversed unless order is "1"; ids whose video has left the store
                // are dropped.
                if (!"1".equals(p.get("order"))) Collections.reverse(vids);
                return videos(vids.stream().map(s.videos::get).filter(Objects::nonNull).collect(Collectors.toList()), false);
            }
            case "history_delete":
                if (me().history.remove(req("vid")) == null) throw new Fail(301);
                return ok("");
            case "history_delete_all": me().history.clear(); return ok("");
            case "my_contents": {
                Member me = me();
                // Only the caller's converted videos are listed unless include_converting is "1";
                // mine=true adds the convert and frozen fields.
                return videos(list(v -> v.mid.equals(me.mid) && (v.convert == 1 || "1".equals(p.get("include_converting"))),
                        null), true);
            }
            case "content_edit": return contentEdit();
            case "content_delete": {
                // video() rejects a deleted id with 302 and a missing one with 301 before own()
                // checks ownership with 310.
                Video v = own(video(req("vid")));
                s.videos.remove(v.vid);
                // Recording the id keeps later lookups on 302 and stops upload from reusing it;
                // the id is also dropped from every album and every history.
                s.deleted.add(v.vid);
                for (Album a : s.albums.values()) a.vids.remove(v.vid);
                for (Member x : s.members.values()) x.history.remove(v.vid);
                return ok("");
            }
            case "upload": return upload();
            case "album_list": {
                Member me = me();
                String mid = p.get("mid");
                // No mid or an empty one means the caller's own albums; another member's albums
                // show only when open is not 0, and a session is still required.
                Member owner = mid == null || mid.isEmpty() ? me : s.byMid(mid);
                if (owner == null) throw new Fail(311);
                StringBuilder sb = new StringBuilder("<status>1</status>");
                for (Album a : paged(sb, s.albums.values().stream()
                        .filter(a -> a.mid.equals(owner.mid) && (owner == me || a.open != 0)).collect(Collectors.toList()), "page", "perpage"))
                    sb.append("<album>").append(el("aid", a.aid)).append(el("title", a.title)).append(el("open", a.open))
                            .append(el("description", a.description)).append(el("update", a.update)).append("</album>");
                return fc2(sb.toString());
            }
            case "album": {
                Member me = me();
                Album a = s.albums.get(num("aid", -1));
                // A non-numeric aid becomes -1, which matches no album, so it fails with 321 like
                // a private album of another member.
                if (a == null || !a.mid.equals(me.mid) && a.open == 0) throw new Fail(321);
                StringBuilder sb = new StringBuilder("<status>1</status><album>").append(el("aid", a.aid)).append(el("title", a.title))
                        .append(el("description", a.description)).append(el("open", a.open)).append(el("update", a.update));
                for (Video v : paged(sb, a.vids.stream().map(s.videos::get).filter(Objects::nonNull).collect(Collectors.toList()), "page", "perpage"))
                    item(sb, v, "video", false);
                return fc2(sb.append("</album>").toString());
            }
            case "album_add": {
                Member me = me();
                String title = req("title");
                // A paying member (payment "1") may hold 30 albums, anyone else 5; the check is
                // against the current count, so the sixth add of a non-paying member fails with
                // 331.
                if (s.albums.values().stream().filter(a -> a.mid.equals(me.mid)).count() >= ("1".equals(me.payment) ? 30 : 5))
                    throw new Fail(331);
                Album a = new Album();
                // Album ids start at 1001 and then follow the highest key, so keys 1001 and 1004
                // give 1005.
                a.aid = s.albums.isEmpty() ? 1001 : Collections.max(s.albums.keySet()) + 1;
                a.mid = me.mid;
                a.title = title;
                a.description = p.getOrDefault("description", "");
                a.open = num("open", 1);
                a.update = Store.now();
                s.albums.put(a.aid, a);
                return ok("");
            }
            case "album_edit": {
                Album a = ownAlbum();
                // The title is replaced only when sent, and then must not be empty (203); open
                // keeps its old value when absent or not a number.
                if (p.containsKey("title")) a.title = req("title");
                a.description = p.getOrDefault("description", a.description);
                a.open = num("open", a.open);
                a.update = Store.now();
                return ok("");
            }
            case "album_delete": s.albums.remove(ownAlbum().aid); return ok("");
            case "to_album": {
                Album a = ownAlbum();
                String vid = video(req("vid")).vid;
                // A video may appear once per album (333); new entries go to the front of the
                // list.
                if (a.vids.contains(vid)) throw new Fail(333);
                a.vids.add(0, vid);
                a.update = Store.now();
                return ok("");
            }
            case "from_album": {
                Album a = ownAlbum();
                // Only album ownership is checked; a vid not in the album fails with 301.
                if (!a.vids.remove(req("vid"))) throw new Fail(301);
                a.update = Store.now();
                return ok("");
            }
            case "authimgcode": {
                String code = p.get("imgcode");
                // The captcha entry is removed on every attempt, so a code works once even when
                // the passcode was wrong; a missing code or a mismatch gives 10701.
                if (code == null || !Objects.equals(s.captchas.remove(code), p.get("passcode"))) throw new Fail(10701);
                String token = random(16);
                // The token is what regist_service later requires.
                s.tokens.add(token);
                return "<response><status>1</status>" + el("token", token) + "</response>";
            }
            case "regist_service": return regist();
            case "loginid": {
                // The email is stripped before lookup; an unknown address gives 80101 and a wrong
                // password 80102.
                Member member = s.member(p.getOrDefault("email", "").strip());
                if (member == null) throw new Fail(80101);
                if (!member.password.equals(p.get("pass"))) throw new Fail(80102);
                String mcc = random(12);
                // The 12-character mcc maps to the member id and is what addvmem later presents.
                s.mccs.put(mcc, member.id);
                return "<response><status>1</status>" + el("id", member.fid) + el("mcc", mcc) + "</response>";
            }
            case "addvmem": {
                Member member = s.members.get(s.mccs.get(Objects.toString(p.get("mcc"), "")));
                if (member == null || !member.fid.equals(p.get("fid"))) throw new Fail(80101);
                // A member who already has a video id is refused with 40101.
                if (member.mid != null) throw new Fail(40101);
                member.mid = String.valueOf(s.nextId++);
                String nick = p.getOrDefault("nickname", "");
                member.name = nick.isEmpty() ? member.id.replaceAll("@.*", "") : nick;
                member.allowAdult = "1".equals(p.get("is_adult"));
                return "<response><status>1</status></response>";
            }
            default:
                throw new Fail(202, "unknown method");
        }
    }

    private String login() {
        String plain;
        try {
            // The data parameter is Base64 (the MIME decoder accepts line breaks) and
            // RSA-decrypted with the server's private key; any decoding or decryption failure
            // becomes 102.
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, StandInServer.keys.getPrivate());
            plain = new String(c.doFinal(Base64.getMimeDecoder().decode(req("data"))), StandardCharsets.UTF_8);
        } catch (Fail f) {
            // A Fail from req (202 or 203 for missing data) passes through instead of being turned
            // into 102.
            throw f;
        } catch (Exception e) {
            throw new Fail(102);
        }
        int a = plain.indexOf(".."), z = plain.lastIndexOf("..");
        if (a < 0 || z <= a || !plain.substring(z + 2).matches("\\d{10}")) throw new Fail(102);
        Member m = s.member(plain.substring(0, a));
        if (m == null || !m.password.equals(plain.substring(a + 2, z))) throw new Fail(201, "wrong id or password");
        // A right login without a video member id is refused with 311.
        if (m.mid == null) throw new Fail(311);
        String hash = random(32);
        // The 32-character hash becomes the session key that viewer() looks up on later calls.
        s.sessions.put(hash, m.id);
        return ok(el("hash", hash) + el("mid", m.mid) + el("payment", m.payment));
    }

    private String contentSearch() {
        viewer();
        String mid = p.get("mid"), sort = p.get("sort");
        int cid = num("cid", -1);
        // Keywords are lowercased and split on whitespace, and each one must appear in the title,
        // keywords or description; a blank keyword splits to one empty word, which matches every
        // video.
        List<String> words = p.get("keyword") == null ? List.of()
                : Arrays.asList(p.get("keyword").toLowerCase().trim().split("\\s+"));
        return videos(list(v -> listed(v) && adultOk(v) && (mid == null || mid.equals(v.mid)) && (cid < 0 || v.cid == cid)
                        && (!"member".equals(sort) || v.open == 3)
                        && words.stream().allMatch(w -> (v.title + " " + v.keywords + " " + v.description).toLowerCase().contains(w)),
                "rank_b".equals(sort) ? Comparator.comparingInt((Video v) -> -v.views) : null), false);
    }

    private String memberSearch() {
        viewer();
        String kw = p.getOrDefault("keyword", "").toLowerCase().trim();
        StringBuilder sb = new StringBuilder("<status>1</status>");
        // Only members with a video id are found; an empty keyword matches all of them.
        List<Member> found = s.members.values().stream().filter(m -> m.mid != null && (m.name + " " + m.description + " "
                + String.join(" ", m.linkWords)).toLowerCase().contains(kw)).collect(Collectors.toList());
        for (Member m : paged(sb, found, "page", "perpage"))
            sb.append("<member>").append(profile(m, null)).append("</member>");
        return fc2(sb.toString());
    }

    private String member() {
        Member viewer = viewer(), m = s.byMid(req("mid"));
        if (m == null) throw new Fail(311);
        // The member viewing their own page also sees unlisted videos; the total in the profile
        // counts this whole list before content_page paging cuts it.
        List<Video> own = list(v -> v.mid.equals(m.mid) && (viewer == m || listed(v)) && adultOk(v), null);
        StringBuilder sb = new StringBuilder("<status>1</status><member>").append(profile(m, own.size()));
        for (Video v : paged(sb, own, "content_page", "content_perpage")) item(sb, v, "content", false);
        return fc2(sb.append("</member>").toString());
    }

    private String profile(Member m, Integer count) {
        StringBuilder sb = new StringBuilder(el("mid", m.mid) + el("mname", m.name) + el("description", m.description)
                + el("birthday", m.birthday) + el("sex", m.sex));
        for (String w : m.linkWords) sb.append(el("link_word", w));
        // With no count given, as for member_search, the profile counts the member's listed videos
        // in the store.
        long n = count != null ? count : s.videos.values().stream().filter(v -> v.mid.equals(m.mid) && listed(v)).count();
        return sb.append(el("thumb_url", FILES + "thumb/m" + m.mid + ".png")).append(el("content_count", n)).toString();
    }

    private String content() {
        Member me = viewer();
        Video v = video(req("vid"));
        boolean own = me != null && v.mid.equals(me.mid);
        // Conversion is checked even for the owner; for anyone else the checks run in order: open
        // 0 gives 304, open 2 gives 305, adult without permission 303, open 3 without payment 306.
        if (v.convert != 1 || !own && v.open == 0) throw new Fail(304);
        if (!own && v.open == 2) throw new Fail(305);
        if (!own && v.adult == 1 && (me == null || !me.allowAdult)) throw new Fail(303);
        if (!own && v.open == 3 && (me == null || !"1".equals(me.payment))) throw new Fail(306);
        // Only 3gp and flv keep their own file extension; any other vtype is served as mp4, while
        // player_param repeats the vtype as sent.
        String vtype = p.getOrDefault("vtype", "mp4"), ext = vtype.equals("3gp") ? "3gp" : vtype.equals("flv") ? "flv" : "mp4";
        headers.put("Set-Cookie", "PHPSESSID=" + random(26) + "; path=/");
        StringBuilder sb = new StringBuilder("<status>1</status><video>");
        fields(sb, v, false);
        sb.append(el("mykeyword", "")).append(el("server_no", 1)).append(el("player_param", "vid=" + v.vid + "&vtype=" + vtype));
        // One file link and one thumbnail per part, numbered from 1.
        for (int i = 1; i <= v.parts; i++) sb.append(el("url", FILES + "file/" + v.vid + "_" + i + "." + ext));
        for (int i = 1; i <= v.parts; i++) sb.append(el("thumb_url", FILES + "thumb/" + v.vid + "_" + i + ".png"));
        return fc2(sb.append("</video>").toString());
    }

    private String contentEdit() {
        Video v = own(video(req("vid")));
        String kw = p.get("vkeyword");
        // Keywords are split on whitespace and commas, so "a b,c d e f" counts six words and is
        // refused.
        if (kw != null && kw.trim().split("[\\s,]+").length > 5) throw new Fail(204, "keyword over the 5.");
        // Every check runs before any field is written, so a refused edit changes nothing; a new
        // category also copies its adult flag onto the video.
        if (p.containsKey("cid")) {
            Store.Category c = s.category(num("cid", -1));
            if (c == null) throw new Fail(204);
            v.cid = c.cid;
            v.adult = c.adult;
        }
        if (p.containsKey("title")) v.title = p.get("title");
        if (p.containsKey("description")) v.description = p.get("description");
        if (kw != null) v.keywords = kw;
        v.open = num("open", v.open);
        v.publicOutside = num("up_is_public_outref", v.publicOutside);
        return ok("");
    }

    private String upload() {
        Member me = me();
        byte[] movie = files.get("movie");
        if (movie == null || movie.length == 0) throw new Fail(401);
        Store.Category c = s.category(num("category", -1));
        if (c == null) throw new Fail(204);
        Video v = new Video();
        // New ids join the first eight characters of Store.now() with eight random characters,
        // redrawn until the id is neither live nor deleted.
        do v.vid = Store.now().substring(0, 8) + random(8); while (s.videos.containsKey(v.vid) || s.deleted.contains(v.vid));
        v.mid = me.mid;
        // A missing title fails here with 202, after the file and category checks.
        v.title = req("title");
        v.description = p.getOrDefault("description", "");
        v.keywords = p.getOrDefault("keyword", "");
        v.cid = c.cid;
        v.adult = c.adult;
        v.open = num("open", 1);
        v.publicOutside = num("use_outside", 1);
        v.duration = 30;
        v.upload = Store.now();
        s.videos.put(v.vid, v);
        return ok("");
    }

    private String regist() {
        // Every failed check is collected, so no token, mail "x" and passwords "a" and "b" answer
        // 10701, 10102 and 10302 together.
        List<Integer> errors = new ArrayList<>();
        String mail = p.getOrDefault("email", "").strip(), pass = p.getOrDefault("pass1", "");
        if (!s.tokens.contains(p.get("token"))) errors.add(10701);
        if (mail.isEmpty()) errors.add(10101);
        else if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add(10102);
        else if (s.member(mail) != null) errors.add(10105);
        if (pass.isEmpty()) errors.add(10301);
        if (!pass.equals(p.getOrDefault("pass2", ""))) errors.add(10302);
        if (!errors.isEmpty()) return response(errors);
        // The token is spent only when registration succeeds.
        s.tokens.remove(p.get("token"));
        Member m = new Member();
        m.id = mail;
        m.password = pass;
        // fid and mid take two consecutive numbers from the shared counter.
        m.fid = String.valueOf(s.nextId++);
        m.mid = String.valueOf(s.nextId++);
        String nick = p.getOrDefault("video_nickname", "");
        m.name = nick.isEmpty() ? mail.replaceAll("@.*", "") : nick;
        m.allowAdult = "1".equals(p.get("is_adult"));
        s.members.put(m.id, m);
        return "<response><status>1</status></response>";
    }

    private byte[] captcha() {
        // Passcodes are four digits, from 1000 to 9999.
        String code = random(8), pass = String.valueOf(1000 + RANDOM.nextInt(9000));
        s.captchas.put(code, pass);
        s.lastPasscode = pass;
        headers.put("X-IMG-CODE", code);
        type = "image/png";
        return StandInServer.png;
    }

    private String form() {
        String text = "";
        try {
            // Field names come from the app's strings.xml; if it cannot be read, the text stays
            // empty and field() uses the fallback names.
            text = Files.readString(StandInServer.dir().resolve("../src/main/res/values/strings.xml"));
        } catch (Exception ignored) { }
        String name = field(text, "key_name", "name");
        // A trailing "(VideoUser ID : ...)" is cut from the name before the blank check.
        if (name != null) name = name.replaceAll("\\(VideoUser ID : [^)]*\\)$", "");
        String mail = field(text, "key_mail_address", "mail"), body = field(text, "key_text_body", "body");
        String error = name != null && name.isBlank() ? "Name is required"
                : mail != null && !mail.matches("[^@\\s]+@[^@\\s]+") ? "Mail address is invalid"
                : body != null && body.isBlank() ? "Text is required" : null;
        if (error != null) return "<html><body><table><tr><td class='td-error'>" + error + "</td></tr></table></body></html>";
        // Without Submit2 only the confirmation page is sent; with it the mail is stored and the
        // redirect id is 100000 plus the stored count, so the first mail gives 100001.
        if (!p.containsKey("Submit2")) return "<html><body><p>Please confirm</p></body></html>";
        s.mails.add(new HashMap<>(p));
        return "<html><head><meta http-equiv='refresh' content='0;url=sended.php?id=" + (100000 + s.mails.size())
                + "'></head><body></body></html>";
    }

    private String field(String strings, String key, String fallback) {
        // A key missing from strings.xml uses the fallback name; a resource value of "-" returns
        // null, which skips that field's check.
        Matcher m = Pattern.compile("<string name=\"" + key + "\"[^>]*>([^<]*)</string>").matcher(strings);
        String name = m.find() ? m.group(1).trim() : fallback;
        return name.equals("-") ? null : p.getOrDefault(name, "");
    }

    private Member viewer() {
        String h = p.get("hash");
        // No hash means an anonymous caller (null); a hash that names no session fails with 103.
        if (h == null || h.isEmpty()) return null;
        Member m = s.session(h);
        if (m == null) throw new Fail(103, "hash expired");
        return m;
    }

    private Member me() {
        Member m = viewer();
        // Unlike viewer(), an anonymous caller is refused here with 103.
        if (m == null) throw new Fail(103, "hash expired");
        return m;
    }

    private Video own(Video v) {
        if (!v.mid.equals(me().mid)) throw new Fail(310);
        return v;
    }

    private Album ownAlbum() {
        Album a = s.albums.get(num("aid", -1));
        if (a == null || !a.mid.equals(me().mid)) throw new Fail(321);
        return a;
    }

    private Video video(String vid) {
        if (s.deleted.contains(vid)) throw new Fail(302);
        Video v = s.videos.get(vid);
        if (v == null) throw new Fail(301);
        return v;
    }

    private String req(String k) {
        String v = p.get(k);
        // An absent parameter gives 202 and an empty one 203.
        if (v == null) throw new Fail(202);
        if (v.isEmpty()) throw new Fail(203);
        return v;
    }

    private int num(String k, int def) {
        try {
            // An absent, blank or non-numeric value falls back to the default; the null case is
            // caught too.
            return Integer.parseInt(p.get(k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Only converted videos that are open 1 or 3 count as listed.
     */
    private static boolean listed(Video v) { return v.convert == 1 && (v.open == 1 || v.open == 3); }

    private boolean adultOk(Video v) {
        String a = p.get("adult");
        // Like the category filter, only an adult value of exactly 0 or 1 filters; anything else
        // lets every video through.
        return a == null || !a.matches("[01]") || v.adult == Integer.parseInt(a);
    }

    /** Store videos matching the filter, newest first unless an order is given. */
    private List<Video> list(Predicate<Video> filter, Comparator<Video> order) {
        // The default order compares upload strings, which gives newest first only while they
        // share one fixed-length format.
        return s.videos.values().stream().filter(filter)
                .sorted(order != null ? order : Comparator.comparing((Video v) -> v.upload).reversed())
                .collect(Collectors.toList());
    }

    private <T> List<T> paged(StringBuilder sb, List<T> all, String pageKey, String perKey) {
        // A missing or non-positive perpage becomes 8 and a page below 1 becomes 1; the clamped
        // values are what the response echoes.
        int per = num(perKey, 8), page = Math.max(1, num(pageKey, 1));
        if (per <= 0) per = 8;
        sb.append(el("total", all.size())).append(el(pageKey, page)).append(el(perKey, per));
        // With 14 items, page 2 at eight per page returns items 8 to 13 (six), and a page past the
        // end returns an empty list.
        int from = Math.min(all.size(), (page - 1) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }

    private String videos(List<Video> all, boolean mine) {
        StringBuilder sb = new StringBuilder("<status>1</status>");
        for (Video v : paged(sb, all, "page", "perpage")) item(sb, v, "video", mine);
        return fc2(sb.toString());
    }

    private void item(StringBuilder sb, Video v, String tag, boolean mine) {
        sb.append('<').append(tag).append('>');
        fields(sb, v, mine);
        sb.append(el("thumb_url", FILES + "thumb/" + v.vid + ".png")).append("</").append(tag).append('>');
    }

    private void fields(StringBuilder sb, Video v, boolean mine) {
        Member owner = s.byMid(v.mid);
        // A video whose owner has left the store gets no mname element, since el drops null.
        sb.append(el("vid", v.vid)).append(el("mid", v.mid)).append(el("mname", owner == null ? null : owner.name))
                .append(el("title", v.title)).append(el("description", v.description)).append(el("duration", v.duration))
                .append(el("adult", v.adult)).append(el("public", v.publicOutside)).append(el("open", v.open))
                .append(el("rating_avg", v.ratingAvg)).append(el("rating_count", v.ratingCount))
                .append(el("view_count", v.views)).append(el("favo_count", s.favo(v.vid))).append(el("comment_count", 0))
                .append(el("upload", v.upload)).append(el("vkeyword", v.keywords)).append(el("cid", v.cid));
        // Conversion state is shown only in the caller's own list.
        if (mine) sb.append(el("convert", v.convert)).append(el("frozen", v.frozen));
    }

    private static String random(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        // Each character is drawn from the 62 letters and digits.
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return sb.toString();
    }

    private static String response(List<Integer> codes) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><status>0</status>")
                .append(el("errorcount", codes.size()));
        // Every code gets its own error element, and errorcount gives how many there are.
        for (int c : codes) sb.append("<error>").append(el("code", c)).append(el("msg", "error " + c)).append("</error>");
        return sb.append("</response>\n").toString();
    }

    private static String ok(String inner) { return fc2("<status>1</status>" + inner); }

    private static String fc2(String inner) { return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fc2>" + inner + "</fc2>\n"; }

    private static String el(String name, Object v) {
        // A null value leaves the element out entirely rather than writing it empty.
        return v == null ? "" : "<" + name + ">" + esc(String.valueOf(v)) + "</" + name + ">";
    }

    /**
     * The ampersand is replaced first so the entities added after it are not escaped again.
     */
    private static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
