// Stands in for the video site's database (members, categories, videos, albums, play history), seeded from stubs/data/seed.tsv.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Holds members, categories, videos, albums, sessions, mails and reports in public collections
 * that callers read and change directly. load clears them, sets nextId to 20000001 and rebuilds
 * them from tab-separated seed lines, where "-" means null and an unknown first field throws.
 * Members get fid values in seed order from 9000001, and each video takes its adult flag from its
 * category. For that reason, categories must precede their videos, and members must precede their
 * history lines.
 */
public class Store {
    public static class Member {
        public String id, password, mid, name, description, sex, birthday, fid, payment = "0";
        public boolean allowAdult;
        public List<String> linkWords = new ArrayList<>();
        public final LinkedHashMap<String, String> history = new LinkedHashMap<>();
    }

    public static class Video {
        public String vid, mid, title, description, keywords, upload;
        public int cid, adult, open, convert = 1, frozen, views, ratingCount, parts = 1, publicOutside = 1;
        public double duration, ratingAvg;
    }

    public static class Category {
        public int cid, adult;
        public String name;
    }

    public static class Album {
        public int aid, open;
        public String mid, title, description, update;
        public final List<String> vids = new ArrayList<>();
    }

    public String version, forceUpdate;
    public boolean advertise;
    /** method name to the error code answered for it (status 0), until removed or reset. */
    public final Map<String, Integer> errors = new HashMap<>();
    public final Map<String, Member> members = new LinkedHashMap<>();
    public final List<Category> categories = new ArrayList<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    public final Map<Integer, Album> albums = new TreeMap<>();
    public final Set<String> deleted = new HashSet<>();
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, String> captchas = new HashMap<>();
    public final Set<String> tokens = new HashSet<>();
    public final Map<String, String> mccs = new HashMap<>();
    public final List<Map<String, String>> mails = new ArrayList<>(), reports = new ArrayList<>();
    public String lastPasscode;
    public int nextId;

    public Member member(String id) { return members.get(id); }

    public Member byMid(String mid) {
        for (Member m : members.values()) if (m.mid != null && m.mid.equals(mid)) return m;
        return null;
    }

    public Member session(String hash) { return hash == null ? null : members.get(sessions.get(hash)); }

    /** Makes every hash handed out so far stale, so the next request with one answers 103. */
    public void expireSessions() { sessions.clear(); }

    public Category category(int cid) {
        for (Category c : categories) if (c.cid == cid) return c;
        return null;
    }

    public int favo(String vid) {
        int n = 0;
        for (Album a : albums.values()) if (a.vids.contains(vid)) n++;
        return n;
    }

    static String now() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); }

    synchronized void load(Path file) throws Exception {
        for (Collection<?> c : List.of(members.values(), categories, videos.values(), albums.values(), deleted,
                sessions.values(), captchas.values(), tokens, mccs.values(), mails, reports, errors.values())) c.clear();
        lastPasscode = null;
        nextId = 20000001;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            for (int i = 0; i < f.length; i++) if (f[i].equals("-")) f[i] = null;
            switch (f[0]) {
                case "setting":
                    if (f[1].equals("version")) version = f[2];
                    else if (f[1].equals("force_update_require")) forceUpdate = f[2];
                    else if (f[1].equals("advertise")) advertise = Boolean.parseBoolean(f[2]);
                    break;
                case "member": {
                    Member m = new Member();
                    m.id = f[1]; m.password = f[2]; m.mid = f[3]; m.name = f[4];
                    m.allowAdult = "1".equals(f[5]); m.sex = f[6]; m.birthday = f[7];
                    if (f[8] != null) m.linkWords.addAll(List.of(f[8].split(",")));
                    m.description = f[9];
                    m.fid = String.valueOf(9000001 + members.size());
                    members.put(m.id, m);
                    break;
                }
                case "category": {
                    Category c = new Category();
                    c.cid = Integer.parseInt(f[1]); c.name = f[2]; c.adult = Integer.parseInt(f[3]);
                    categories.add(c);
                    break;
                }
                case "video": {
                    Video v = new Video();
                    v.vid = f[1]; v.mid = f[2]; v.cid = Integer.parseInt(f[3]); v.open = Integer.parseInt(f[4]);
                    v.convert = Integer.parseInt(f[5]); v.duration = Double.parseDouble(f[6]);
                    v.views = Integer.parseInt(f[7]); v.ratingAvg = Double.parseDouble(f[8]);
                    v.ratingCount = Integer.parseInt(f[9]); v.upload = f[10]; v.parts = Integer.parseInt(f[11]);
                    v.keywords = f[12]; v.title = f[13]; v.description = f[14];
                    v.adult = category(v.cid).adult;
                    videos.put(v.vid, v);
                    break;
                }
                case "album": {
                    Album a = new Album();
                    a.aid = Integer.parseInt(f[1]); a.mid = f[2]; a.open = Integer.parseInt(f[3]); a.update = f[4];
                    if (f[5] != null) a.vids.addAll(List.of(f[5].split(",")));
                    a.title = f[6]; a.description = f[7];
                    albums.put(a.aid, a);
                    break;
                }
                case "history":
                    byMid(f[1]).history.put(f[2], f[3]);
                    break;
                default:
                    throw new IllegalArgumentException("seed line: " + line);
            }
        }
    }
}
