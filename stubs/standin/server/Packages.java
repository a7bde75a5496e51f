/*
 * Stand-in for the vendor's resource-package store, computed from the data folder: each vehicle folder of
 * Diagnostics/DiagnosticSysRes (one holding a Menu.xml) is offered as a diagnosis resource (type 1), each other
 * top-level folder (Diagnostics without those vehicles, SystemResource, DongLiyh...) as a platform resource
 * (type 4), and the VDI firmware package of DeviceUpdate, named <version>_<id>_200.dat, as the VDI's (type 200).
 * Folders are zipped in the layout UnzipDiagnosisResUtils unpacks (the folder's contents at the root, with a
 * Version.txt whose first line is the package version, which UpgradeVehicleService compares with the offered one);
 * entry names are GBK, the encoding FileUtil.unzip reads them in. A folder's version is 1.0.0 ("001000000") for
 * the first contents the store saw of it and one more for each later change (its newest file time moved).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Packages {
    /** One built package. */
    static final class Pkg {
        String id;
        /** UpgradeVehicleService's resource type: 1 diagnosis, 4 platform, 200 VDI firmware. */
        int type;
        /** Where the package unpacks, under the app's root folder (null for the app package). */
        String path;
        String version;
        File file;
        String md5;
    }

    private final File dataDir;
    private final Store store;
    private final File outDir;
    private final File clientDir;
    private final Map<String, Pkg> built = new LinkedHashMap<>();

    Packages(File dataDir, Store store) {
        this.dataDir = dataDir;
        this.store = store;
        this.outDir = store.folder("packages");
        this.clientDir = store.folder("client");
    }

    /**
     * The app package an operator published into the store's client folder as &lt;VERSION&gt;.apk (the newest
     * name wins), offered as CLIENTVERSIONINFO and served for TYPE CLIENT_VERSION; null while none is held.
     */
    synchronized Pkg client() throws IOException {
        String[] names = clientDir.list((d, n) -> n.endsWith(".apk") && new File(d, n).isFile());
        if (names == null || names.length == 0) {
            return null;
        }
        Arrays.sort(names);
        Pkg p = new Pkg();
        p.file = new File(clientDir, names[names.length - 1]);
        p.id = "10001";
        p.version = p.file.getName().substring(0, p.file.getName().length() - ".apk".length());
        p.md5 = md5(p.file);
        return p;
    }

    /** The packages as they are now (rebuilt when a file of their folder changed). */
    synchronized List<Pkg> all() throws IOException {
        List<Pkg> out = new ArrayList<>();
        List<File> vehicles = folders(new File(dataDir, "Diagnostics/DiagnosticSysRes"), "Menu.xml");
        for (File dir : folders(dataDir, null)) {
            if (!"DeviceUpdate".equals(dir.getName())) {
                out.add(build(dir.getName(), 4, dir.getName() + "/", dir, vehicles));
            }
        }
        for (File dir : vehicles) {
            out.add(build(dir.getName(), 1, "Diagnostics/DiagnosticSysRes/" + dir.getName() + "/", dir, vehicles));
        }
        File[] fw = new File(dataDir, "DeviceUpdate").listFiles((d, n) -> n.matches("\\d{9}_\\d+_200\\.dat"));
        if (fw != null && fw.length > 0) {
            Arrays.sort(fw);
            Pkg p = new Pkg();
            p.file = fw[fw.length - 1];
            p.version = p.file.getName().split("_")[0];
            p.id = p.file.getName().split("_")[1];
            p.type = 200;
            p.path = "DeviceUpdate/";
            p.md5 = md5(p.file);
            out.add(p);
        }
        return out;
    }

    /** The package with the given ID, or null. */
    synchronized Pkg get(String id) throws IOException {
        for (Pkg p : all()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The sub-folders of a folder (those holding the named file, if one is named), by name. */
    private static List<File> folders(File dir, String holding) {
        File[] kids = dir.listFiles(f -> f.isDirectory() && (holding == null || new File(f, holding).isFile()));
        List<File> out = new ArrayList<>(Arrays.asList(kids == null ? new File[0] : kids));
        out.sort(null);
        return out;
    }

    /** A folder's package, without the folders of other packages (skip) in it. */
    private Pkg build(String id, int type, String path, File src, List<File> skip) throws IOException {
        String version = version(id, newest(src, skip));
        Pkg p = built.get(id);
        if (p != null && p.version.equals(version) && p.file.isFile()) {
            return p;
        }
        p = new Pkg();
        p.id = id;
        p.type = type;
        p.path = path;
        p.version = version;
        p.file = new File(outDir, version + "_" + id + ".zip");
        File tmp = new File(outDir, version + "_" + id + ".zip.tmp");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmp), java.nio.charset.Charset.forName("GBK"))) {
            zipTree(zos, src, "", skip);
            ZipEntry ve = new ZipEntry("Version.txt");
            ve.setTime(0);
            zos.putNextEntry(ve);
            zos.write((version + "\r\n").getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        if (!tmp.renameTo(p.file)) {
            throw new IOException("cannot write " + p.file);
        }
        p.md5 = md5(p.file);
        built.put(id, p);
        return p;
    }

    /** The version of a package's folder: the store keeps the one of its last newest file time. */
    private String version(String id, long newest) {
        JsonObject rec = store.find("versions", "ID", id);
        if (rec == null || rec.get("NEWEST").getAsLong() != newest) {
            int next = rec == null ? 1000000 : rec.get("VERSION").getAsInt() + 1;
            rec = new JsonObject();
            rec.addProperty("ID", id);
            rec.addProperty("NEWEST", newest);
            rec.addProperty("VERSION", next);
            store.put("versions", "ID", rec);
        }
        return String.format("%09d", rec.get("VERSION").getAsInt());
    }

    /** A FuctionItem of ALLResBean for a package (fields read by UpgradeVehicleService.refreshList). */
    static JsonObject item(Pkg p) {
        JsonObject o = new JsonObject();
        String name = p.path == null ? p.id : new File(p.path).getName();
        o.addProperty("DIAGNOSISRESID", p.id);
        o.addProperty("DIAGNOSISRESNAME", name);
        o.addProperty("DIAGNOSISRESNUMBER", name);
        o.addProperty("VERSION", p.version);
        o.addProperty("FILESIZE", String.valueOf(p.file.length()));
        o.addProperty("MD5", p.md5);
        o.addProperty("PATH", "");
        o.addProperty("UNZIPPATH", p.path);
        o.addProperty("TYPE", String.valueOf(p.type));
        o.addProperty("UPDATETYPE", "0");
        o.addProperty("DELETEFLAG", "0");
        o.addProperty("DESCRIPTION", name + " " + p.version);
        return o;
    }

    private static long newest(File f, List<File> skip) {
        long t = f.lastModified();
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                if (!skip.contains(k)) {
                    t = Math.max(t, newest(k, skip));
                }
            }
        }
        return t;
    }

    private static void zipTree(ZipOutputStream zos, File dir, String prefix, List<File> skip) throws IOException {
        File[] kids = dir.listFiles();
        if (kids == null) {
            return;
        }
        Arrays.sort(kids);
        for (File k : kids) {
            String name = prefix + k.getName();
            if (skip.contains(k)) {
                continue;
            } else if (k.isDirectory()) {
                ZipEntry e = new ZipEntry(name + "/");
                e.setTime(k.lastModified());
                zos.putNextEntry(e);
                zos.closeEntry();
                zipTree(zos, k, name + "/", skip);
            } else {
                ZipEntry e = new ZipEntry(name);
                e.setTime(k.lastModified());
                zos.putNextEntry(e);
                try (InputStream in = new FileInputStream(k)) {
                    in.transferTo(zos);
                }
                zos.closeEntry();
            }
        }
    }

    static String md5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
