/*
 * Tests the comment screens' view model against the test backend, signed in as backend users.
 * next() watches one LiveData, runs a call and returns the first value that call produces.
 * listed() reloads page 1 of the book's comments and finds one by its text. The first test rates a
 * book, adds a comment and replies to it, and checks the owner flag, the rate, the reply count and
 * that the reply stays out of the book's list. The second switches users to vote and checks that
 * only the writer can edit and delete.
 */
package com.melleRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.fennodor.helpers.PreferencesHelper;
import com.fennodor.interfaces.VMResource;
import com.fennodor.models.ActionHandleModel;
import com.model.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;
import testsupport.StandInBackend;

/** A book's comments through the comment screens' view model: list, add with a rate, reply, votes, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentReplayFragmentViewModelTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /** The next value the call gives the live data. */
    private static <T> T next(LiveData<T> data, Runnable call) {
        AtomicReference<T> got = new AtomicReference<>();
        // observeForever hands over the current value at once; the armed flag drops that value, so
        // only a value produced by the call is returned.
        boolean[] armed = {false};
        Observer<T> o = v -> {
            if (armed[0]) got.set(v);
        };
        data.observeForever(o);
        armed[0] = true;
        call.run();
        // A null value from the call is never taken as an answer, so the wait only ends on a
        // non-null value.
        StandInBackend.await(() -> got.get() != null);
        data.removeObserver(o);
        return got.get();
    }

    /** A book's "comments_list" action, as its product page hands it to the comment screens. */
    public static ActionHandleModel commentsList(String bookId) {
        ActionHandleModel action = new ActionHandleModel();
        action.setType("comments_list");
        action.setMethod("galaxy/api/v1/general-comment/list");
        // The book id travels as an input named bookId, which the view model sends with its
        // requests.
        action.getInput().add(new ActionHandleModel.InputModel("bookId", bookId));
        return action;
    }

    /** The comment list screen's view model for a book. */
    private static CommentReplayFragmentViewModel screen(String bookId) {
        return new CommentReplayFragmentViewModel(RuntimeEnvironment.getApplication(), commentsList(bookId));
    }

    private static Store.User signIn(Store.User user) {
        // Signing in means storing the user's token under the device token key in the "fennodor"
        // preferences, so later requests in the test go out as that user.
        PreferencesHelper.setStrToCustom(RuntimeEnvironment.getApplication(), "fennodor", "user_device_token_key", user.token);
        return user;
    }

    private static Comment listed(CommentReplayFragmentViewModel vm, String text) {
        // Only page 1 is read, so a comment beyond the first page would not be found and null
        // would be returned.
        VMResource<ArrayList<Comment>> list = next(vm.getCommentList(), () -> vm.getCommentList(1, false));
        for (Comment c : list.getData()) if (text.equals(c.getCommentText())) return c;
        return null;
    }

    @Test
    public void aRatedCommentIsListedAndItsReplyFollowsIt() throws Exception {
        signIn(backend.server.store.newUser());
        CommentReplayFragmentViewModel vm = screen("102");
        // The rate is set before the comment is added, and the comment then reports an owner rate
        // of 4.
        assertTrue(next(vm.getRateLiveData(), () -> vm.setRate(4f)).getData());
        assertTrue(next(vm.getNewCommentIsAdded(), () -> vm.addComment("داستانی تلخ و زیبا")));

        Comment mine = listed(vm, "داستانی تلخ و زیبا");
        assertNotNull(mine);
        assertTrue(mine.getOwner());
        assertEquals(4f, mine.getOwnerRate(), 0f);
        assertEquals("نظرات کاربران", vm.getCommentListPageTitle().getValue());

        AtomicReference<Boolean> replied = new AtomicReference<>();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        vm.addReplyToComment("موافقم", mine.getCommentId(), ok -> {
            replied.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        StandInBackend.await(() -> replied.get() != null);
        assertTrue(replied.get());
        Comment root = next(vm.getSingleComment(), () -> vm.getComment(mine.getCommentId()));
        assertEquals(1, root.getRepliesCount());
        // getReplies posts to the same comment list LiveData as the book's list, so next() here
        // gets the replies of the comment.
        ArrayList<Comment> replies = next(vm.getCommentList(), () -> vm.getReplies(1, mine.getCommentId())).getData();
        assertEquals("موافقم", replies.get(0).getCommentText());
        assertEquals(mine.getCommentId(), replies.get(0).getReplyComment().getCommentId());
        assertNull("a reply is not a comment of the book", listed(vm, "موافقم"));
    }

    @Test
    public void votesChangeTheCountsAndOnlyTheWriterEditsOrDeletes() throws Exception {
        Store.User writer = signIn(backend.server.store.newUser());
        CommentReplayFragmentViewModel vm = screen("103");
        next(vm.getNewCommentIsAdded(), () -> vm.addComment("طولانی است"));
        String id = listed(vm, "طولانی است").getCommentId();

        // A second, new user votes, so these votes are not the writer's.
        signIn(backend.server.store.newUser());
        vm.likeComment(id);
        // The votes return no result, so the test polls, reloading the list until the count
        // changes.
        StandInBackend.await(() -> listed(vm, "طولانی است").getLikeCount() == 1);
        vm.dislikeComment(id);
        StandInBackend.await(() -> listed(vm, "طولانی است").getDislikeCount() == 1);
        Comment voted = listed(vm, "طولانی است");
        // The dislike after the like has taken the like away: 0 likes, 1 dislike.
        assertEquals(0, voted.getLikeCount());
        assertTrue(voted.getDisliked());
        assertFalse(voted.getOwner());
        // This user did not write the comment, so deleting it posts an error.
        assertNotNull(next(vm.getError(), () -> vm.deleteComment(id)));

        // Switching back to the writer's token makes the edit and delete succeed.
        signIn(writer);
        next(vm.getSuccess(), () -> vm.editComment("طولانی ولی خواندنی", id));
        assertNotNull(listed(vm, "طولانی ولی خواندنی"));
        next(vm.getSuccess(), () -> vm.deleteComment(id));
        assertNull(listed(vm, "طولانی ولی خواندنی"));
    }
}
