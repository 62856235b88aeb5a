/*
 * Sends chat messages and messages to moderators through the authorized API from one shared
 * instance built with double-checked locking. Each send enqueues the request and returns
 * immediately. Both callbacks are empty, so the caller learns of neither success, an error status,
 * nor a network failure.
 */
package io.ajax.nta.api.repository;

import io.ajax.nta.api.model.SendMessageRequest;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.MessageToModerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageRepository extends RemoteRepository {

    /**
     * volatile, so a thread that sees a non-null INSTANCE also sees a fully constructed object;
     * the unlocked first check in getInstance relies on this.
     */
    private static volatile MessageRepository INSTANCE;

    private MessageRepository() {
    }

    public static MessageRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (NewsRepository.class) {
                // Checked again inside the lock, so two threads that both passed the outer check
                // still build only one instance.
                if (INSTANCE == null) {
                    INSTANCE = new MessageRepository();
                }
            }
        }
        return INSTANCE;
    }


    public void sendMessage(SendMessageRequest sendMessageRequest){
        // Fire and forget: the caller gets no signal of delivery.
        getAuthorizedApiConnector().sendMessage(sendMessageRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }
    public void sendPublicMessage(SendMessageRequest sendMessageRequest){
        getAuthorizedApiConnector().sendPublicMessage(sendMessageRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * Uses the before-match moderator endpoint, while sendMessageToModeratorDuringGame sends the
     * same object type to the live endpoint.
     */
    public void sendMessageToModeratorBeforeGame(MessageToModerator messageToModerator){
        getAuthorizedApiConnector().sendMessageToModeratorBeforeMatch(messageToModerator).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }


    public void sendMessageToModeratorDuringGame(MessageToModerator messageToModerator){
        getAuthorizedApiConnector().sendLiveModeratorMessage(messageToModerator).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

}
