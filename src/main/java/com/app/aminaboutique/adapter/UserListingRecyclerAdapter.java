/*
 * Lists chat users, with each row showing a name, the last message and a circle holding the name's
 * first letter. The store account named by AppConstants.ADMIN1 instead shows a logo and no message
 * line. The message colour marks state: green when the user's current timestamp is later than the
 * last-active one, grey otherwise, and grey again when the parallel chatReadList holds 1 at the
 * same position. Taps on a whole row go to a listener set with setOnItemClickListener, and getUser
 * lets that listener fetch the UserModel at the tapped position. updateAdapter replaces the users
 * but leaves chatReadList as it was, so the two lists must stay in the same order.
 */
package com.app.aminaboutique.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.interfaces.RecyclerClickListner;
import com.app.aminaboutique.models.UserModel;
import com.app.aminaboutique.utils.FontUtils;

import java.util.List;

public class UserListingRecyclerAdapter extends RecyclerView.Adapter<UserListingRecyclerAdapter.ViewHolder> {

    private List<UserModel> mUsers;
    /**
     * Parallel to mUsers by position. If this list is shorter, the later rows simply get no read
     * override.
     */
    private List<Integer> chatReadList;
    private Context context;
    private RecyclerClickListner clickListener;

    public UserListingRecyclerAdapter(Context context, List<UserModel> users,
                                      List<Integer> chatReadList) {
        this.mUsers = users;
        this.chatReadList = chatReadList;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_user_listing,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position out of range or a null user skips binding, so the recycled row keeps its
        // older content.
        if (mUsers != null && mUsers.size() > position) {
            UserModel user = mUsers.get(position);
            if (user == null) {
                return;
            }
            // Falls back to "G" when the name is null or empty. Otherwise it takes the first
            // character, so "abc" gives "a".
            String alphabet = "G";
            if (!TextUtils.isEmpty(user.getName())) {
                alphabet = user.getName().substring(0, 1);
            }

            // A row whose user has no email stops here and is not filled in.
            if (user.getEmailId() == null) {
                return;
            }

            // the store's own account shows the logo instead of a letter
            if (user.getEmailId().equalsIgnoreCase(AppConstants.ADMIN1)) {
                holder.textUserPhone.setVisibility(View.GONE);
                holder.txtUsername.setText(user.getName());
                holder.txtUserAlphabet.setText("");

                // The background is set in both branches because holders are reused between the
                // store account and other users.
                holder.txtUserAlphabet.setBackground(ContextCompat.getDrawable(
                        context, R.drawable.logo_icon));

            } else {
                holder.textUserPhone.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns whatever getLastMessage returns into
                // text.
                holder.textUserPhone.setText(user.getLastMessage() + "");
                holder.txtUsername.setText(user.getName());
                holder.txtUserAlphabet.setText(alphabet);

                holder.txtUserAlphabet.setBackground(ContextCompat.getDrawable(
                        context, R.drawable.circle_accent));
            }

            // The colour is chosen from two timestamps. For example, a current value of 1500 and a
            // last-active value of 1200 give green, while equal values give grey.
            if (user.getCurrentTimestamp() > user.getLastActiveTimestamp()) {
                holder.textUserPhone.setTextColor(ContextCompat.getColor(
                        context, R.color.light_green_500));
            } else {
                holder.textUserPhone.setTextColor(ContextCompat.getColor(
                        context, R.color.grey_500));
            }

            // Runs after the timestamp colour, so a 1 in chatReadList turns green into grey. The
            // size check stops a shorter list from throwing.
            if (chatReadList.size() > position && chatReadList.get(position) == 1) {
                holder.textUserPhone.setTextColor(ContextCompat.getColor(
                        context, R.color.grey_500));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mUsers != null) {
            return mUsers.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public UserModel getUser(int position) {
        if (mUsers != null && mUsers.size() > position) {
            return mUsers.get(position);
        }
        return null;
    }

    public void updateAdapter(List<UserModel> arrayListUserModels) {
        mUsers = arrayListUserModels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerClickListner clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtUserAlphabet, txtUsername, textUserPhone;

        ViewHolder(View itemView) {
            super(itemView);
            txtUserAlphabet = itemView.findViewById(R.id.text_view_user_alphabet);
            txtUsername = itemView.findViewById(R.id.text_view_username);
            textUserPhone = itemView.findViewById(R.id.text_view_userphone);

            // The whole row takes clicks, not just one text view.
            itemView.setOnClickListener(this);

            FontUtils.changeFont(context, txtUserAlphabet, AppConstants.FONT_ROBOTO_MEDIUM);
            FontUtils.changeFont(context, txtUsername, AppConstants.FONT_ROBOTO_MEDIUM);
            FontUtils.changeFont(context, textUserPhone, AppConstants.FONT_ROBOTO_REGULAR);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which the listener can pass to
            // getUser.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
