/*
 * Shows chat messages in one of two layouts. A message whose senderUid equals the signed-in
 * Firebase user's uid uses the "mine" layout, and any other message uses the "other" layout.
 * getItemViewType makes this choice, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder repeats the same comparison to cast and fill that holder, so the two tests must
 * stay identical. Messages arrive one at a time through add, or the whole list is replaced through
 * updateAdapter. Each row shows the message text and the first character of the sender's name.
 */
package com.app.aminaboutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.models.ChatModel;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so add appends to the caller's own list as well.
     */
    private List<ChatModel> mChats;
    private Context context;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int VIEW_TYPE_ME = 1;
    private static final int VIEW_TYPE_OTHER = 2;

    public ChatRecyclerAdapter(List<ChatModel> chats, Context context) {
        this.mChats = chats;
        this.context = context;
    }

    public void add(ChatModel chat) {
        mChats.add(chat);
        // After the append, the new item's index is size minus one, so only that row is inserted
        // instead of redrawing the whole list.
        notifyItemInserted(mChats.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the two constants, and getItemViewType only
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case VIEW_TYPE_ME:
                View viewChatMine = inflater.inflate(R.layout.item_chat_mine, parent, false);
                viewHolder = new MyChatViewHolder(viewChatMine);
                break;

            case VIEW_TYPE_OTHER:
                View viewChatOther = inflater.inflate(R.layout.item_chat_other, parent, false);
                viewHolder = new OtherChatViewHolder(viewChatOther);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Same sender test as getItemViewType, so the holder created for this position matches the
        // cast chosen here.
        if (TextUtils.equals(mChats.get(position).senderUid, FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            configureMyChatViewHolder((MyChatViewHolder) holder, position);
        } else {
            configureOtherChatViewHolder((OtherChatViewHolder) holder, position);
        }
    }


    private void configureMyChatViewHolder(MyChatViewHolder myChatViewHolder, int position) {
        ChatModel chat = mChats.get(position);
        // Takes the first character of the sender's name, so a sender of "abc" shows "a". The name
        // must have at least one character.
        String alphabet = chat.sender.substring(0, 1);

        myChatViewHolder.txtChatMessage.setText(chat.message);
        myChatViewHolder.txtUserAlphabet.setText(alphabet);
    }

    private void configureOtherChatViewHolder(OtherChatViewHolder otherChatViewHolder, int position) {
        ChatModel chat = mChats.get(position);
        String alphabet = chat.sender.substring(0, 1);

        otherChatViewHolder.txtChatMessage.setText(chat.message);
        otherChatViewHolder.txtUserAlphabet.setText(alphabet);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView binds no rows.
        if (mChats != null) {
            return mChats.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (TextUtils.equals(mChats.get(position).senderUid, FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            return VIEW_TYPE_ME;
        } else {
            return VIEW_TYPE_OTHER;
        }
    }

    /**
     * Swaps the list reference and redraws every row. Later calls to add append to this new list.
     */
    public void updateAdapter(ArrayList<ChatModel> arrayListChatModels) {
        mChats = arrayListChatModels;
        notifyDataSetChanged();
    }

    /**
     * Static because it needs nothing from the adapter. Both holders look up the same view ids,
     * each in its own layout.
     */
    private static class MyChatViewHolder extends RecyclerView.ViewHolder {
        private TextView txtChatMessage, txtUserAlphabet;

        public MyChatViewHolder(View itemView) {
            super(itemView);
            txtChatMessage = itemView.findViewById(R.id.text_view_chat_message);
            txtUserAlphabet = itemView.findViewById(R.id.text_view_user_alphabet);
        }
    }

    private static class OtherChatViewHolder extends RecyclerView.ViewHolder {
        private TextView txtChatMessage, txtUserAlphabet;

        public OtherChatViewHolder(View itemView) {
            super(itemView);
            txtChatMessage = itemView.findViewById(R.id.text_view_chat_message);
            txtUserAlphabet = itemView.findViewById(R.id.text_view_user_alphabet);
        }
    }
}
