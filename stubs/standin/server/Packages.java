/*
 * Stand-in for the vendor's resource-package store: each top-level folder of the data folder
 * (Diagnostics, SystemResource, DeviceInformation; DeviceUpdate holds VDI firmware) is offered as a platform resource package, zipped in the layout
 * UnzipDiagnosisResUtils unpacks (the folder's contents at the root, with a Version.txt whose first
 * line is the package version, which UpgradeVehicleService compares with the offered one). Entry
 * names are GBK, the encoding FileUtil.unzip reads them in.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Packages {
    /** One built package. */
    static final class Pkg {
        String id;
        String version;
        File file;
        String md5;
    }

    private final File dataDir;
    private final File outDir;
    private final File clientDir;
    private final Map<String, Pkg> built = new LinkedHashMap<>();

    Packages(File dataDir, Store store) {
        this.dataDir = dataDir;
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

    /** The packages as they are now (rebuilt when a file of the folder changed). */
    synchronized List<Pkg> all() throws IOException {
        List<Pkg> out = new ArrayList<>();
        String[] names = dataDir.list((d, n) -> new File(d, n).isDirectory() && !"DeviceUpdate".equals(n));
        if (names == null) {
            return out;
        }
        Arrays.sort(names);
        for (String id : names) {
            Pkg p = get(id);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    synchronized Pkg get(String id) throws IOException {
        File src = new File(dataDir, id);
        if (!src.isDirectory()) {
            return null;
        }
        String version = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(newest(src)));
        Pkg p = built.get(id);
        if (p != null && p.version.equals(version) && p.file.isFile()) {
            return p;
        }
        p = new Pkg();
        p.id = id;
        p.version = version;
        p.file = new File(outDir, version + "_" + id + ".zip");
        File tmp = new File(outDir, version + "_" + id + ".zip.tmp");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmp), java.nio.charset.Charset.forName("GBK"))) {
            zipTree(zos, src, "");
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

    /** A FuctionItem of ALLResBean for a package (fields read by UpgradeVehicleService.refreshList). */
    static JsonObject item(Pkg p) {
        JsonObject o = new JsonObject();
        o.addProperty("DIAGNOSISRESID", p.id);
        o.addProperty("DIAGNOSISRESNAME", p.id);
        o.addProperty("DIAGNOSISRESNUMBER", p.id);
        o.addProperty("VERSION", p.version);
        o.addProperty("FILESIZE", String.valueOf(p.file.length()));
        o.addProperty("MD5", p.md5);
        o.addProperty("PATH", "");
        o.addProperty("UNZIPPATH", p.id + "/");
        o.addProperty("TYPE", "4");
        o.addProperty("UPDATETYPE", "0");
        o.addProperty("DELETEFLAG", "0");
        o.addProperty("DESCRIPTION", p.id + " " + p.version);
        return o;
    }

    private static long newest(File f) {
        long t = f.lastModified();
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                t = Math.max(t, newest(k));
            }
        }
        return t;
    }

    private static void zipTree(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] kids = dir.listFiles();
        if (kids == null) {
            return;
        }
        Arrays.sort(kids);
        for (File k : kids) {
            String name = prefix + k.getName();
            if (k.isDirectory()) {
                ZipEntry e = new ZipEntry(name + "/");
                e.setTime(k.lastModified());
                zos.putNextEntry(e);
                zos.closeEntry();
                zipTree(zos, k, name + "/");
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
