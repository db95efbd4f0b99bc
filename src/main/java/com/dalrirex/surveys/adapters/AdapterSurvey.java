/*
 * Builds one ViewPager page per question, showing its title, an optional description and a radio
 * group of its answers. The adapter keeps no separate selection state: the change listener writes
 * the choice back into the answer objects with setSelected. Pages rebuilt later read that flag to
 * restore the checked button, and getItemsSelected reads it to collect the user's answers. Each
 * radio group carries its question id as a tag, and each button uses its answer id as its view id.
 * This lets the listener map a click back to the objects through getQuestionById and
 * getAnswerById.
 */
package com.dalrirex.surveys.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrirex.surveys.R;
import com.dalrirex.surveys.objects.ObjectAnswer;
import com.dalrirex.surveys.objects.ObjectAnswerByUser;
import com.dalrirex.surveys.objects.ObjectQuestion;
import com.dalrirex.surveys.objects.ObjectSurvey;
import com.dalrirex.surveys.utils.Utils;

import java.util.ArrayList;

public class AdapterSurvey extends PagerAdapter{

    //Parent Activity
    private Activity activity;
    //Item List
    private ArrayList<ObjectQuestion> items;
    //Listener
    private OnItemClickListener onItemClickListener;


    /**
     * The list is stored as the same reference the caller passed, so selections written into its
     * answers are visible to the caller too.
     */
    public AdapterSurvey(Activity activity, ArrayList<ObjectQuestion> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // One page per question; an empty list gives a pager with no pages.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object here is the inflated view that instantiateItem returns, so a page matches
        // only its own view.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        //Get object
        ObjectQuestion objectQuestion = items.get(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added to the pager explicitly once the page is
        // filled in.
        View vista = inflater.inflate(R.layout.item_survey, container, false);

        final TextView textViewTitle = vista.findViewById(R.id.title);
        final TextView textViewDescription = vista.findViewById(R.id.description);
        final LinearLayout linearLayoutContentQuestions = vista.findViewById(R.id.contentQuestions);




        textViewTitle.setText(objectQuestion.getTitle());

        // Utils treats text such as "null", "false" or "undefined" like empty text, so such
        // descriptions are hidden.
        if(!Utils.isStringNullOrEmpty(objectQuestion.getShortDescription())){
            textViewDescription.setText(objectQuestion.getShortDescription());
            textViewDescription.setVisibility(View.VISIBLE);
        }
        else{
            textViewDescription.setVisibility(View.GONE);
        }

        // A question with a null or empty answer list gets a page with no radio group.
        if(objectQuestion.getAnswers() != null && objectQuestion.getAnswers().size() > 0){

            ArrayList<RadioButton> listOfRadioButtons = new ArrayList<>();

            RadioGroup radioGroup = new RadioGroup(activity);
            // The question id is kept on the group so the shared listener can tell which question
            // was answered.
            radioGroup.setTag(objectQuestion.getId());
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Utils.logE("RadioGroup","Seleccionado: "+checkedId+" De la pregunta "+group.getTag());

                    ObjectQuestion question = getQuestionById((String) group.getTag());

                    if(question != null){
                        // checkedId is the view id given to the button, which came from parsing
                        // the answer id, so id "7" gives button 7 and matches "7" again.
                        ObjectAnswer answer = getAnswerById(question,checkedId);
                        if(answer != null){
                            int posQuestion = items.indexOf(question);
                            int posAnswer = question.getAnswers().indexOf(answer);

                            // Only one answer per question stays selected
                            if(posQuestion >= 0 && posAnswer >= 0){
                                for(int i = 0;i < items.get(posQuestion).getAnswers().size();i++){
                                    items.get(posQuestion).getAnswers().get(i).setSelected(false);
                                }
                                items.get(posQuestion).getAnswers().get(posAnswer).setSelected(true);
                            }

                            Utils.logE("RadioGroup","Encuesta: "+question.getTitle()+" Respuesta: "+answer.getTitle());
                        }
                    }

                }
            });

            for (ObjectAnswer answer : objectQuestion.getAnswers()) {
                RadioButton rb = new RadioButton(activity); // create a new RadioButton
                rb.setText(answer.getTitle());
                // Answer ids must be numeric strings, or parseInt throws NumberFormatException
                // while the page is built.
                rb.setId(Integer.parseInt(answer.getId()));
                // ViewPager destroys pages that go off screen, so the selected flag restores the
                // checked state when a page is recreated.
                rb.setChecked(answer.isSelected());
                listOfRadioButtons.add(rb);
                radioGroup.addView(rb); // add RadioButton to RadioGroup

            }


            linearLayoutContentQuestions.addView(radioGroup);
        }



        ((ViewPager) container).addView(vista);

        return vista;
    }

    /**
     * Walks questions, then their answers, in list order and pairs each selected answer with its
     * question.
     */
    public ArrayList<ObjectAnswerByUser> getItemsSelected() {

        ArrayList<ObjectAnswerByUser> answerByUserList = new ArrayList<>();

        for (ObjectQuestion question : items) {
            for (ObjectAnswer answer : question.getAnswers()) {
                if(answer.isSelected()){
                    answerByUserList.add(new ObjectAnswerByUser(question,answer));
                }

            }
        }

        return answerByUserList;
    }


    /**
     * Linear search by string equality on the id; returns null when no question matches.
     */
    private ObjectQuestion getQuestionById(String id){

        for (ObjectQuestion question : items) {
            if(question.getId().equals(id)){
                return question;
            }
        }

        return null;

    }

    /**
     * The int view id is turned back into a string before comparing with the stored answer ids.
     */
    private ObjectAnswer getAnswerById(ObjectQuestion question,int id){

        for (ObjectAnswer answer : question.getAnswers()) {
            if(answer.getId().equals(id+"")){
                return answer;
            }
        }

        return null;
    }

    /**
     * Undoes the addView in instantiateItem when the pager releases a page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }


    //Listener
    public interface OnItemClickListener {
        void onAnswerSelected(ObjectSurvey survey, ObjectQuestion question, int posSurvey, int posQuestion);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
