/*
 * Chat message record with public mutable fields, ordered for sorted collections through compareTo
 * and compared through equals and hashCode. compareTo turns the create string into a comparable
 * date through ConvertDateTime before falling back to sender and content.
 */
package io.ajax.nta.modals.ChatModel;

import io.ajax.nta.utils.ConvertDateTime;

/**
 * Ordering uses creation time, then sender and content, while equality also uses status, type and
 * avatar, so compareTo and equals can disagree.
 */
public class Message implements Comparable{

    public String content;
    public String create;
    public long senderId;
    public long status;
    public long type;
    public String avatar="";
    public String senderNickname="";
    public boolean isModerator=false;
    /**
     * Defaults to -1, and neither argument constructor sets it.
     */
    public long id=-1;
    public Message(){
        avatar="";
    }


    /**
     * type is auto-unboxed from Integer, so passing null throws NullPointerException;
     * senderNickname, isModerator and id keep their defaults.
     */
    public Message( String content, String create, long senderId, long status, Integer type) {
        this.content = content;
        this.create = create;
        this.senderId = senderId;
        this.status = status;
        this.type = type;

    }
    public Message(String content, String create, long senderId, long status, Integer integer, String avatar) {
        this.content=content;
        this.create=create;
        this.senderId=senderId;
        this.status=status;
        this.type=integer;
        this.avatar=avatar;
    }

    // Messages are ordered by their creation time; two messages of the same time stay apart by
    // sender and content
    @Override
    public int compareTo(Object o) {
        Message other = (Message) o;
        int byTime = ConvertDateTime.convertDateForMessage(this.create)
                .compareTo(ConvertDateTime.convertDateForMessage(other.create));
        if (byTime != 0) return byTime;
        if (senderId != other.senderId) return Long.compare(senderId, other.senderId);
        // String.valueOf turns a null content into the text "null", so a null content compares
        // without throwing.
        return String.valueOf(content).compareTo(String.valueOf(other.content));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;

        Message message = (Message) o;

        if (senderId != message.senderId) return false;
        if (status != message.status) return false;
        if (type != message.type) return false;
        // content, create and avatar are dereferenced without null checks, so they must be
        // non-null here.
        if (!content.equals(message.content)) return false;
        if (!create.equals(message.create)) return false;
        return avatar.equals(message.avatar);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields that equals checks (avatar is left out), so equal messages
        // still get equal hashes; content and create must be non-null.
        int result = content.hashCode();
        result = 31 * result + create.hashCode();
        result = 31 * result + (int) (senderId ^ (senderId >>> 32));
        result = 31 * result + (int) (status ^ (status >>> 32));
        result = 31 * result + (int) (type ^ (type >>> 32));
        return result;
    }
}
