package io.ajax.nta.modals.ChatModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Conversation {
    /**
     * Sorted by Message.compareTo; a message that compares equal to an existing one (same time,
     * sender and content) replaces it.
     */
    private Set<Message> listMessageData=new TreeSet<>() ;

    public Conversation() {
    }

    public List<Message> getListMessageData() {
        return new ArrayList<>(listMessageData);
    }
    /**
     * Returns -1 when the conversation is empty.
     */
    public int getLastPosition(){
        return listMessageData.size()-1;
    }

    public void add(Message msg) {
        listMessageData.remove(msg);
        listMessageData.add(msg);
    }
}
