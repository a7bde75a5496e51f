package com.yx.uilib.systemsetting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yx.uilib.Reach;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.Server;

/** Steps of the account jobs: the server stand-in with a store the test can read, typing, a dialog's text. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** As Phone.startServers, with the server's store in the given folder (the SMS codes it sent are read there). */
    static Server startServer(File store) throws Exception {
        return Reach.server(store);
    }

    /** The code the SMS stand-in sent to the phone, as the user reads it from the message. */
    static String smsCode(File store, String tel) throws IOException {
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(new File(store, "smscodes.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            if (tel.equals(e.getAsJsonObject().get("TELPHONE").getAsString())) {
                return e.getAsJsonObject().get("CODE").getAsString();
            }
        }
        return null;
    }

    /** The services the server refused, as it recorded them. */
    static String refused(File store) throws IOException {
        File f = new File(store, "refused.json");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static void type(Activity a, int id, String text) {
        Reach.seen((EditText) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        Reach.seen((EditText) root.findViewById(id)).setText(text);
    }

    /** All texts of a dialog, joined with '|'. */
    static String textOf(Dialog dialog) {
        return Reach.textOf(dialog);
    }
}
