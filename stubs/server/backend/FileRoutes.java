// Stand-in for the delivery backend: the pages and files it serves (help pages, kept files, the update package).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer.Call;

/** Kept files (uploads, banners' pictures) served back, the pages under More/ and the update package. */
final class FileRoutes {
    /** The pages stand as files here, relative to the project's root (where the tests and the server run). */
    private static final Path PAGES = Paths.get("stubs", "server", "pages").toAbsolutePath().normalize();
    private final BackendServer s;

    FileRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("upLoadHeadImg", this::headImage);
        s.byPath.put("/upload/returnurl", c -> {
            byte[] image = uploaded(c);
            return image == null ? fail("请选择图片") : ok().fluentPut("url", store("Upload/Picture/P", image));
        });
        s.byPath.put("/Upload/", c -> {
            byte[] file;
            synchronized (s) {
                file = s.files.get(c.path.substring(1));
            }
            String type = java.net.URLConnection.guessContentTypeFromName(c.path);
            return file == null ? fail("文件不存在") : served(file, type != null ? type : c.path.endsWith(".amr") ? "audio/amr" : "application/octet-stream");
        });
        s.byPath.put("/More/", this::page);
        s.byPath.put("/AppInterface/More/", this::page); // the older screens' address of the same pages
        s.byPath.put("/download/", this::updatePackage);
    }

    /** The user's new head image: kept, served under this server, and held as the user's head image. */
    private JSONObject headImage(Call c) {
        return s.withUser(c, u -> {
            byte[] image = uploaded(c);
            if (image == null) {
                return fail("请选择图片");
            }
            String url = store("Upload/UserHeadImg/" + u.getString("username") + "_", image);
            u.put("headimgurl", url);
            u.put("headbigimgurl", url);
            return ok().fluentPut("smallheadimgurl", url).fluentPut("bigheadimgurl", url);
        });
    }

    /** Keeps the image under a new name beginning with prefix; its address on this server. */
    private String store(String prefix, byte[] image) {
        return s.keep(prefix + s.sequence.incrementAndGet() + ".jpg", image);
    }

    /**
     * A page under More/ (Question, Help, Product, ScoreRules, PriceRules, Agreement, Invoice, and the older screens'
     * G4, SendOrderDeal, G20, G21, G23, G25, G44, PublishAgreement, ServiceRules, BankAgreement, ServiceTerms, SendOrderTip,
     * WhatCan, PointDetail, RepealInfo, Message), from the pages folder; under AppInterface/More/ the same pages.
     */
    private JSONObject page(Call c) {
        Path file = PAGES.resolve(c.path.replaceFirst("^/AppInterface/", "/").substring(1)).normalize();
        try {
            if (file.startsWith(PAGES) && Files.isRegularFile(file)) {
                return served(Files.readAllBytes(file), "text/html; charset=utf-8");
            }
        } catch (IOException e) {
            return fail(String.valueOf(e));
        }
        return fail("页面不存在");
    }

    /**
     * The package of the release androidversion offers (download/AppClient_V<name>.apk): a zip whose manifest names
     * the release's code and name and whose notes are its remark. Another version's package is not held.
     */
    private JSONObject updatePackage(Call c) {
        String name, notes;
        int code;
        synchronized (s) {
            name = s.release.getString("name");
            code = s.release.getIntValue("code");
            notes = s.release.getString("remark");
        }
        if (!c.path.equals("/download/AppClient_V" + name + ".apk")) {
            return fail("安装包不存在");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This package is only a zip with a text manifest and the notes. A real Android package
        // also needs AndroidManifest.xml, code and a signature, so Android's installer would
        // refuse this one. Only its version fields and notes can be read.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nVersion-Code: " + code + "\r\nVersion-Name: " + name + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/release_notes.txt"));
            zip.write(notes.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return fail(String.valueOf(e));
        }
        return served(out.toByteArray(), "application/vnd.android.package-archive");
    }
}
