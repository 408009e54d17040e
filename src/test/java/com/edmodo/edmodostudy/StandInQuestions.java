/*
 * post repeats the app's three-step question upload against a StandInServer. It asks for upload
 * information, PUTs a body to the returned file_url, and then POSTs the question naming the
 * returned filename. completed builds on post and then has the server complete the question. call
 * makes each HTTP request with the user's bearer token and asserts that it succeeded.
 */
package com.edmodo.edmodostudy;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * Questions that a user asked before a test starts, posted through the stand-in server's API as
 * the app posts them (upload information, upload, post).
 */
public final class StandInQuestions {

    private StandInQuestions() {
    }

    public static String post(StandInServer server, StandInServer.User user, String subject) throws Exception {
        String api = server.baseUrl() + "/api/v1";
        JsonObject info = call("GET", api + "/files/upload_info?filename=q.jpg", user, null);
        // The PUT answer's body is ignored, but call still checks its status.
        call("PUT", info.get("file_url").getAsString(), user, new byte[]{1, 2, 3});
        JsonObject question = new JsonObject();
        question.addProperty("s3_filename", info.get("filename").getAsString());
        question.addProperty("subject", subject);
        question.addProperty("confidence_score", "2");
        // The new question's id is read as a string from the JSON of the POST answer.
        return call("POST", api + "/questions", user, question.toString().getBytes(StandardCharsets.UTF_8))
                .get("id").getAsString();
    }

    /**
     * A question that a tutor answered and completed.
     */
    public static String completed(StandInServer server, StandInServer.User user, String subject) throws Exception {
        user.creditBalance++;
        String id = post(server, user, subject);
        server.complete(id);
        return id;
    }

    private static JsonObject call(String method, String url, StandInServer.User user, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + user.token);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // Any status of 300 or more fails the test, and the failure message names the method, the
        // URL and the code.
        assertTrue(method + " " + url + ": " + connection.getResponseCode(), connection.getResponseCode() < 300);
        // A non-JSON answer yields null, so only a call whose result is read needs a JSON answer.
        if (!connection.getContentType().startsWith("application/json")) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
