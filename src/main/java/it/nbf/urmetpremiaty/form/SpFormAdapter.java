/*
 * Drives a RecyclerView that shows a form built from a FormElementList: it turns each element into
 * a numeric view type, creates the matching row holder and binds it. Holders are configured
 * through FormItemBinder's chained setters with the adapter's shared text, hint and editable
 * settings. Row clicks update selectedPosition before they reach the holder. Numeric types of 500
 * and above count as inputs, and that test decides which elements are joined into key and value
 * strings, collected as pairs and checked by validate. updateValue and onActivityResult change
 * values from outside and refresh only the affected row.
 */
package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.ContactFormActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.EditableFormElementList;
import it.nbf.urmetpremiaty.login.FormElementList;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class SpFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list; it stays null until setElements, and getItemCount reports 0 until then.
     */
    FormElementList elements;
    Boolean editable;
    int textColor;
    int hintColor;
    /**
     * Position of the last clicked row, -1 before any click; the next click compares against it to
     * tell the holder whether the same row was hit again.
     */
    private int selectedPosition;
    /**
     * First input row other than a hidden input, as found by updateFirstErrorPosition; -1 until
     * one is found.
     */
    private int firstErrorPosition;
    private int optionalPosition;
    private int listPosition;
    /**
     * When not -1, passed to StringUtils.getColor to colour text area labels in
     * onCreateViewHolder.
     */
    private int labelPosition;
    /**
     * Captured in onAttachedToRecyclerView; attach depends on it.
     */
    private RecyclerView recyclerView;
    Activity context;

    public SpFormAdapter(Activity context) {
        this.editable = false;
        this.textColor = Color.BLACK;
        this.hintColor = Color.DKGRAY;
        this.selectedPosition = -1;
        this.firstErrorPosition = -1;
        this.optionalPosition = -1;
        this.listPosition = -1;
        this.labelPosition = -1;
        this.context = context;
    }

    public SpFormAdapter setEditable(Boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * Expects at least one element, since the first one is read before anything else is checked.
     */
    public SpFormAdapter setElements(FormElementList elements) {
        //SE CI E' LA LISTA E NON HA IL TITOLO, LO RIMUOVO
        if(elements.get(0).isHeader()){
            if(elements.get(0).getHeaderText().equals("")){
                if(elements instanceof EditableFormElementList){
                    ((EditableFormElementList) elements).getItems().remove(0);
                }
            }
        }
        this.elements = elements;

        // Runs after the list is stored because the scan reads elements through getItemCount and
        // getItemViewType.
        updateFirstErrorPosition();

        return this;
    }

    public SpFormAdapter setHintColor(int hintColor) {
        this.hintColor = hintColor;
        return this;
    }

    protected SpFormAdapter updateFirstErrorPosition() {
        // Stops at the first position whose type is 500 or above but not 508; for example, a
        // header at 0 (100) followed by text (500) gives 1. If nothing qualifies, the previous
        // value is kept.
        for(int i = 0; i<getItemCount(); i++){
            if(isInputType(getItemViewType(i)) && getItemViewType(i) != 508) {
                firstErrorPosition = i;
                return this;
            }
        }
        return this;
    }

    public SpFormAdapter setOptionalPosition(int position) {
        this.optionalPosition = position;
        return this;
    }

    public int getListPosition() {
        return listPosition;
    }

    public SpFormAdapter setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SpFormAdapter setListPosition(int listPosition) {
        this.listPosition = listPosition;
        return this;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public boolean updateValue(String key, String newValue){
        //AGGIORNO IL VALORE
        for(int i = 0; i<getItemCount(); i++){
            if(elements.get(i).getKey().equals(key)){
                if(elements.get(i).setValue(newValue)){
                    notifyItemChanged(i);
                    return true;
                }
            }
        }
        return false;
    }

    public SpFormAdapter setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
        return this;
    }

    @Override
    public int getItemCount(){
        return elements == null ? 0 : elements.size();
    }

    @Override
    public long getItemId (int position) {
        AppLog.logDebug("DEBUG---","pos: " + position +  " Hash: " + elements.get(position).getKey().hashCode());
        // Ids come from the key's hash, so two elements with the same key get the same id.
        return elements.get(position).getKey().hashCode();
    }

    private boolean isInputType(int viewType){
        // Covers 500 to 509, including hidden and invisible elements, and 600 for selects, but not
        // headers at 100, paragraphs at 200 or links at 300.
        if(viewType >= 500){
            return true;
        }else{
            return false;
        }
    }

    public int getOptionalPosition() {
        return optionalPosition;
    }

    public boolean isLastInGroup (int position){
        // True for the final element or when the next element's group differs; the size check
        // comes first, so position+1 is never read past the end.
        if(position+1 == elements.size() || !elements.get(position).getGroup().equals(elements.get(position+1).getGroup())){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {

        if(elements.get(position).isHeader()){
            return 100;
        }else{
            short viewType = -1, subType = 0;

            // An unrecognised element type leaves viewType at -1, which matches nothing below and
            // falls through to 0; the default case in onCreateViewHolder then renders it as a
            // paragraph.
            switch(elements.get(position).getElementType()) {
                case "SELECT":
                    viewType = 1;
                    break;
                case "URL":
                    viewType = 2;
                    break;
                case "INPUT": //INPUT
                    viewType = 0;
                    break;
                case "PARAGRAPH": //PARAGRAPH
                    viewType = 3;
                    break;
                case "INVISIBLE": //INVISIBLE
                    viewType = 4;
                    break;
            }

            if(viewType == 0){
                //INPUT
                switch(elements.get(position).getInputType()){
                    case "TEXT":
                        subType = 0;
                        break;
                    case "DATE":
                        subType = 1;
                        break;
                    case "CHECKBOX":
                        subType = 2;
                        break;
                    case "EMAIL":
                        subType = 3;
                        break;
                    case "TEL":
                        subType = 4;
                        break;
                    case "NUMBER":
                        subType = 5;
                        break;
                    case "TEXTAREA":
                        subType = 6;
                        break;
                    case "PASSWORD":
                        subType = 7;
                        break;

                    case "HIDDEN":
                        subType = 8;
                        break;
                }

                switch(subType){
                    case 0: //TEXT
                        return 500;
                    case 1: //DATE
                        return 501;
                    case 2: //CHECKBOX
                        return 502;
                    case 3: //EMAIL
                        return 503;
                    case 4: //TEL
                        return 504;
                    case 5: //NUMBER
                        return 505;
                    case 6: //TEXTAREA
                        return 506;
                    case 7: //PASSWORD
                        return 507;
                    case 8: //HIDDEN
                        return 508;
                }
            }else{
                //NON INPUT
                switch(viewType){
                    case 1: //SELECT
                        return 600;
                    case 2: //URL
                        return 300;
                    case 3: //TESTO
                        return 200;
                    case 4: //HIDDEN
                        // INVISIBLE elements get 509, inside the input range, so their values are
                        // still joined, collected and validated.
                        return 509;
                }
            }
        }

        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Builds a pipe-separated string of input values: values a and b give a|b once the trailing
     * pipe is cut below. With no inputs the result stays empty.
     */
    public String joinValues(){
        String srtDest="";
        for(int i = 0; i<getItemCount(); i++){
            if(isInputType(getItemViewType(i))){
                srtDest += elements.get(i).getValue() + "|";
            }
        }

        if(!srtDest.equals("")){
            srtDest = srtDest.substring(0,srtDest.length() -1);
        }
        return srtDest;
    }

    /**
     * Uses the same order and filter as joinValues, so the nth key pairs with the nth value.
     */
    public String joinKeys(){
        String srtDest="";
        for(int i = 0; i<getItemCount(); i++){

            if(isInputType(getItemViewType(i))){
                srtDest += elements.get(i).getKey() + "|";
            }
        }

        if(!srtDest.equals("")){
            srtDest = srtDest.substring(0,srtDest.length() -1);
        }
        return srtDest;
    }

    /**
     * Makes the same selection as joinKeys and joinValues, but keeps separate pairs in element
     * order.
     */
    public List<StringUtils.FormKeyValue> collectKeyValues(){
        List<StringUtils.FormKeyValue> pairs = new LinkedList<>();
        for(int i = 0; i<getItemCount(); i++){
            if(isInputType(getItemViewType(i))){
                pairs.add(new StringUtils.FormKeyValue(elements.get(i).getKey(), elements.get(i).getValue()));
            }
        }
        return pairs;
    }

    /**
     * Colours and editable state are reapplied on every bind, so holders pick up changes made
     * after they were created.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((FormItemBinder) holder).setTextColor(textColor).setIconColor(hintColor).setEnabled(editable);
        ((FormItemBinder) holder).bind(elements.get(position), position);

        // Add a click listener to the entire item view
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound; comparing it with the
                // previous click before overwriting lets the holder tell a repeated tap apart.
                boolean sameItem = selectedPosition == position;
                selectedPosition = position;
                ((FormItemBinder) holder).onItemClick(v, sameItem);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        FormItemBinder formItem;

        // Each view type from getItemViewType picks a holder class; hidden inputs at 508 share
        // InputViewHolder with the plain inputs, while invisible elements at 509 get their own
        // holder.
        switch(viewType){
            case 100:
                formItem = new HeaderViewHolder(parent);
                break;
            case 200:
                formItem = new ParagraphViewHolder(parent);
                break;
            case 300:
                formItem = new FormUrlViewHolder(parent);
                break;
            case 600:
            case 601:
                formItem = new SelectViewHolder(parent);
                break;
            case 509: //HIDDEN
                formItem = new InvisibleViewHolder(parent);
                break;
            case 506: //TEXTAREA
                formItem = new TextAreaViewHolder(parent);
                // A set labelPosition wins; otherwise only a ContactFormActivity host gets a label
                // colour, compared by exact class name so subclasses don't match.
                if(labelPosition != -1) {
                    ((TextAreaViewHolder) formItem).applyLabelColor(StringUtils.getColor(context, labelPosition));
                }else{
                    if(context.getClass().getName().equals(ContactFormActivity.class.getName())){
                        ((TextAreaViewHolder) formItem).applyLabelColor(StringUtils.getColor(context, 250));
                    }
                }
                break;
            case 502: //CHECKBOX
                formItem = new CheckboxViewHolder(parent);
                break;
            case 500: //TESTO, DATA, EMAIL, NUMBER, PASSWORD
            case 501:
            case 503:
            case 505:
            case 507:
            case 508: //HIDDEN
            case 504:
                formItem = new InputViewHolder(parent);
                break;
            default: //TESTO
                formItem = new ParagraphViewHolder(parent);
        }

        // The cast back to ViewHolder relies on each setter returning the holder itself, as
        // FormUrlViewHolder's do.
        return (RecyclerView.ViewHolder) (formItem.setViewType(viewType)
                .setActivity(context)
                .setAdapter(this)
                .setTextColor(textColor)
                .setIconColor(hintColor)
                .setEnabled(editable));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder drop whatever it set up in bind before it is reused.
        if(holder instanceof FormItemBinder){
            ((FormItemBinder) holder).recycle();
        }
    }

    public int getFirstErrorPosition() {
        return firstErrorPosition;
    }

    public void attach(){
        try{
            // Setting the adapter again on the stored RecyclerView forces a full rebuild; if the
            // adapter was never attached, recyclerView is null and the error is only logged.
            notifyDataSetChanged();
            recyclerView.setAdapter(this);
        }catch(Exception e){
            AppLog.logError("SP_SPFormAdapter", "100-", e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1600 is handled, and its result carries the list position and the
        // chosen value. A missing position gives -1, whose lookup throws and is logged, leaving
        // the form unchanged.
        switch(requestCode){
            case 1600:
                try{
                    int surveyPosition = data.getIntExtra("ELEMENT_LIST_POSITION", -1);
                    String elementValue = data.getStringExtra("SELECTED_VALUE");
                    this.elements.get(surveyPosition).setValue(elementValue);
                    notifyItemChanged(surveyPosition);
                }catch(Exception e){
                    AppLog.logException("SP_SPFormAdapter", e);
                }
                break;
        }
    }

    /**
     * Returns an empty string when every element passes, otherwise one line per failing element.
     * If anything throws, such as a non-numeric length limit, it returns only the generic error
     * text.
     */
    public String validate() {
        String message = "";

        try{
            for(int i = 0; i<getItemCount(); i++){
                // The required check applies only to inputs with flag S and an empty value; format
                // and length checks run for any element whose value is non-empty.
                if(
                        isInputType(getItemViewType(i)) &&
                        elements.get(i).getRequiredFlag().equals("S") &&
                        elements.get(i).getValue().equals("")
                ) {
                    message += String.format(context.getString(R.string.lbl_campo_obbligatorio), elements.get(i).getLabel()) + "\n";
                }else if(!elements.get(i).getValue().equals("")){

                    //VALIDA FORMATI
                    boolean validate;
                    switch(getItemViewType(i)){
                        case 501:
                            //DATA
                            validate = false;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            // Non-lenient parsing rejects out-of-range day or month values instead
                            // of rolling them over. The length test before it demands exactly ten
                            // characters after trimming, so an unpadded single-digit day fails.
                            simpleDateFormat.setLenient(false);
                            try
                            {
                                if(elements.get(i).getValue().trim().length() == 10){
                                    simpleDateFormat.parse(elements.get(i).getValue().trim());
                                    validate = true;
                                }else{
                                    message += String.format(context.getString(R.string.lbl_campo_formatodata), elements.get(i).getLabel()) + "\n";
                                    validate = false;
                                }
                            }
                            catch (Exception e)
                            {
                                AppLog.logException("SP_SPFormAdapter", e);
                                message += String.format(context.getString(R.string.lbl_campo_formatodata), elements.get(i).getLabel()) + "\n";
                                validate = false;
                            }
                            break;

                        case 503:
                            //EMAIL
                            validate = android.util.Patterns.EMAIL_ADDRESS.matcher(elements.get(i).getValue().trim()).matches();
                            if(!validate){
                                message += String.format(context.getString(R.string.lbl_campo_formatomail), elements.get(i).getLabel()) + "\n";
                            }
                            break;


                        case 504:
                            //TELEFONO
                            final String TEL_REGEX = "^((\\+)|())[0-9]{6,14}$";

                            final Pattern TEL_PATTERN = Pattern.compile(TEL_REGEX);

                            validate = TEL_PATTERN.matcher(elements.get(i).getValue().trim()).matches();
                            if(!validate){
                                message += String.format(context.getString(R.string.lbl_campo_formatotel), elements.get(i).getLabel()) + "\n";
                            }
                            break;

                        // Other types, such as plain text, number or select, have no format rule
                        // and go straight to the length limits.
                        default:
                            //NO COMFIGURATO
                            validate = true;
                    }

                    // Length limits are checked only after the format passed; they are strings
                    // parsed here, and null or empty means no limit.
                    if(validate){
                        if(elements.get(i).getMinLength() != null && !elements.get(i).getMinLength().equals("")){
                            if(elements.get(i).getValue().trim().length() < Integer.parseInt(elements.get(i).getMinLength())){
                                message += String.format(context.getString(R.string.lbl_campo_minlen), elements.get(i).getLabel(), elements.get(i).getMinLength()) + "\n";
                                validate = false;
                            }
                        }

                        // The maximum is skipped once the minimum has failed, so each element gets
                        // at most one length message.
                        if(validate && elements.get(i).getMaxLength() != null && !elements.get(i).getMaxLength().equals("")){
                            if(elements.get(i).getValue().trim().length() > Integer.parseInt(elements.get(i).getMaxLength())){
                                message += String.format(context.getString(R.string.lbl_campo_maxlen), elements.get(i).getLabel(), elements.get(i).getMaxLength()) + "\n";
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            AppLog.logException("SP_SPFormAdapter", e);
            // Replaces any messages gathered so far with a single generic error.
            message = context.getString(R.string.lbl_erroreope);
        }

        return message;
    }
}
