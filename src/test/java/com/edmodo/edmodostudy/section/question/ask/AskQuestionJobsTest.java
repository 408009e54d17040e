package com.edmodo.edmodostudy.section.question.ask;

import static com.edmodo.edmodostudy.SignedInStart.nextStarted;
import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInWithIm;
import com.edmodo.edmodostudy.StandInQuestions;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.section.question.camera.CustomCameraActivity;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * The summary of a question with its picture chosen: subject and confidence, then posting it.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionJobsTest {

    /**
     * A fresh folder is made for each test and deleted after it, so photo() can use the same file
     * name every time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void postAQuestionAndOpenItsChat() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("asker@example.com");
        AskSummaryMergeActivity summary = summaryWithAPicture(SignedInWithIm.main(user.identifier));
        // Nothing has been chosen yet, so the chat button starts disabled.
        assertFalse(summary.findViewById(R.id.chatWithExpertBtn).isEnabled());

        chooseSubjectAndConfidence(summary);
        // Item 1 of the subject list shows as "Physics" here and reaches the server as "physics",
        // as checked below.
        assertEquals("Physics", ((TextView) summary.findViewById(R.id.subjectTitleTextView)).getText().toString());
        assertTrue(summary.findViewById(R.id.chatWithExpertBtn).isEnabled());
        // The picture's local URI is kept so the uploaded bytes can later be compared with the
        // file it points to.
        String picture = summary.customApplication.getPostProblemRequestModel().local_file_path;
        summary.findViewById(R.id.chatWithExpertBtn).performClick();

        QuestionInChatActivity chat = open(summary, QuestionInChatActivity.class);
        // Posting opens the chat and finishes the summary, so going back does not return to it.
        assertTrue(summary.isFinishing());
        List<JsonObject> questions = server.questions();
        // This test's question is taken to be the last one in the server's list.
        JsonObject posted = questions.get(questions.size() - 1);
        assertEquals("physics", posted.get("subject").getAsString());
        // The first confidence row, clicked in chooseSubjectAndConfidence, is sent as score "1".
        assertEquals("1", posted.get("confidence_score").getAsString());
        // The cropped picture, uploaded to the address the server gave.
        assertArrayEquals(Files.readAllBytes(new File(Uri.parse(picture).getPath()).toPath()),
                server.file(posted.get("s3_filename").getAsString()));
        // The chat is bound to the question the server created, matched by its id.
        assertEquals(posted.get("id").getAsString(), chat.customApplication.currentQuestionResponseModel.id);
        // A new user starts with FREE_SESSIONS, and posting one question spends exactly one.
        assertEquals(StandInServer.FREE_SESSIONS - 1, user.creditBalance);
    }

    @Test
    public void withNoSessionLeftTheStoreIsOffered() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("nocredit@example.com");
        // With no credit left, the click must not post anything.
        user.creditBalance = 0;
        MainActivity main = SignedInWithIm.main(user.identifier);
        AskSummaryMergeActivity summary = summaryWithAPicture(main);
        chooseSubjectAndConfidence(summary);

        summary.findViewById(R.id.chatWithExpertBtn).performClick();
        // waitUntil keeps polling until the dialog fragment with this tag is attached.
        waitUntil(() -> summary.getSupportFragmentManager().findFragmentByTag("NoSessionBalanceDialog") != null);
        // Filtering by creator_id ignores questions of other users on the server, so a count of 0
        // means this user posted nothing.
        assertEquals(0, server.questions().stream().filter(q -> q.get("creator_id").getAsString().equals(user.id)).count());

        DialogFragment dialog = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("NoSessionBalanceDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effects run on the main looper, so it is drained before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(summary.isFinishing());
        // Accepting the offer closes the summary and switches the main screen's pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void oneQuestionAtATime() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("busy@example.com");
        // Two credits make sure the refusal below comes from the math question already posted, not
        // from missing credit.
        user.creditBalance = 2;
        StandInQuestions.post(server, user, "math");
        AskSummaryMergeActivity summary = summaryWithAPicture(SignedInWithIm.main(user.identifier));
        chooseSubjectAndConfidence(summary);

        summary.findViewById(R.id.chatWithExpertBtn).performClick();
        waitUntil(() -> summary.getSupportFragmentManager().findFragmentByTag("ProblemInProgressDialog") != null);
        // Still 1: only the earlier math question exists for this user.
        assertEquals(1, server.questions().stream().filter(q -> q.get("creator_id").getAsString().equals(user.id)).count());
        // The refusal leaves the summary open instead of finishing it.
        assertFalse(summary.isFinishing());
    }

    /**
     * From the home tab, once it has loaded: the camera, a picture picked from the gallery, cropped
     * and used.
     */
    private AskSummaryMergeActivity summaryWithAPicture(MainActivity main) throws Exception {
        // The flow starts only once the home tab has loaded and the application holds the
        // confidence score list.
        waitUntil(() -> main.customApplication.confidenceScoreList != null);
        // Both permissions are granted before the camera tab is tapped, since the camera screen
        // checks them when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.navigation_camera).performClick();
        CustomCameraActivity camera = open(main, CustomCameraActivity.class);
        // Running a second of main-looper time lets the camera screen's posted and delayed setup
        // finish before its buttons are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        camera.findViewById(R.id.buttonGallery).performClick();
        // The gallery button starts a chooser for a result, which the test answers itself with the
        // photo's file URI, as a gallery app would.
        Intent chooser = nextStarted(camera).intent;
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ImageCropActivity crop = open(camera, ImageCropActivity.class);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        // The picture reaches the crop view later, so the test waits for a drawable before using
        // the photo.
        waitUntil(() -> cropView.getDrawable() != null);
        crop.findViewById(R.id.editPhotoUsePhotoBtn).performClick();
        return open(crop, AskSummaryMergeActivity.class);
    }

    private static void chooseSubjectAndConfidence(AskSummaryMergeActivity summary) {
        summary.findViewById(R.id.ll_select_a_subject).performClick();
        AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the subject list is the subject the first test expects as "Physics".
        subjects.getListView().performItemClick(null, 1, 1);
        subjects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((ViewGroup) summary.findViewById(R.id.confidence_scores_container)).getChildAt(0).performClick();
        // Draining the main looper applies the dialog and row clicks before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File photo() throws Exception {
        // A 200 x 100 picture with one blue row at y = 10. It only needs to decode as a JPEG,
        // since the first test compares the cropped file and not this one.
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            image.setRGB(x, 10, 0x3366cc);
        }
        File file = folder.newFile("question.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
