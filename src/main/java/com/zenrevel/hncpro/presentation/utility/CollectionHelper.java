/*
 * Static list utilities that filter and convert chat, contact and group-member lists against data
 * held by the application's chat manager. The exclude methods keep entries not matched by id or by
 * phone number, using nested linear scans. The converters map element by element through companion
 * factory methods. getRetainedState derives a turn label from the first message of a list.
 */
package com.zenrevel.hncpro.presentation.utility;

import com.zenrevel.hncpro.MyApplication;
import com.zenrevel.hncpro.data.models.Chat;
import com.zenrevel.hncpro.data.models.ContactModel;
import com.zenrevel.hncpro.data.models.GroupMember;
import com.zenrevel.hncpro.data.models.Message;
import com.zenrevel.hncpro.data.models.User;

import java.util.ArrayList;

public class CollectionHelper {

    private static final String TAG = "CollectionHelper";
    /**
     * Returns the chat contacts whose id matches no group member. A null or empty contact list
     * gives an empty result. Cost is chats times members; for example, contacts A, B and C against
     * member B yield A and C.
     */
    public static ArrayList<Chat> excludeMembers(ArrayList<GroupMember> groupMemberList) {

        ArrayList<Chat> chatList = MyApplication.Companion.getChatManager().getChatContacts();
        ArrayList<Chat> newList = new ArrayList<>();

        if (!(chatList == null || chatList.isEmpty())) {
            for (Chat chat: chatList) {
                if (!containsIn(chat, groupMemberList)) {
                    newList.add(chat);
                }
            }
        }

        return newList;
    }

    private static boolean containsIn(Chat chat, ArrayList<GroupMember> groupMemberList) {
        for (GroupMember groupMember: groupMemberList) {
            if (StringUtils.equals(chat.getId(), groupMember.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public static boolean isValid(ArrayList arrayList) {
        return arrayList != null && arrayList.size() > 0;
    }

    /**
     * Keeps the given contacts whose number does not appear among the chat manager's known
     * contacts. Both lists are iterated directly, so neither may be null.
     */
    public static ArrayList<ContactModel> excludeContacts(ArrayList<ContactModel> contactList) {
        ArrayList<ContactModel> newList = new ArrayList<>();

        ArrayList<ContactModel> allContacts = MyApplication.Companion.getChatManager().getAllContacts();

        for (ContactModel contactModel: contactList) {
            if (!containsIn(contactModel, allContacts)) {
                newList.add(contactModel);
            }
        }

        return newList;
    }

    private static boolean containsIn(ContactModel modelToFind, ArrayList<ContactModel> contactList) {

        // Logs the number being sought and then the outcome of each comparison, stopping at the
        // first match.
        Logger.Companion.d("contactModel.getNumber() :: " + modelToFind.getNumber());
        for (ContactModel contactModel: contactList) {
            boolean result = StringUtils.equals(modelToFind.getNumber(), contactModel.getNumber());
            Logger.Companion.d("model.getNumber() :: " + contactModel.getNumber() + ", contains : " + result);
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns theirturn when ProfileManager.isSelf is true for the first message's id, and myturn
     * otherwise. A null or empty list returns uninitiated.
     */
    public static String getRetainedState(ArrayList<Message> messagesList) {
        if (isValid(messagesList)) {
            if (ProfileManager.isSelf(messagesList.get(0).getId())) {
                return "theirturn";
            } else {
                return "myturn";
            }
        }

        return "uninitiated";
    }
    /**
     * One GroupMember per chat, in the same order; fromUser does the same for users below.
     */
    public static ArrayList<GroupMember> chatToGroupMembers(ArrayList<Chat> chats) {
        ArrayList<GroupMember> groupMembers = new ArrayList<>();

        for (Chat chat : chats) {
            groupMembers.add(GroupMember.Companion.fromChat(chat));
        }

        return groupMembers;
    }

    public static ArrayList<GroupMember> UserToGroupMembers(ArrayList<User> users) {
        ArrayList<GroupMember> groupMembers = new ArrayList<>();

        for (User user : users) {
            groupMembers.add(GroupMember.Companion.fromUser(user));
        }

        return groupMembers;
    }
}
