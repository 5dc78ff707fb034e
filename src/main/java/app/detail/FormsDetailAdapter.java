package app.detail;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import app.main.AppPrefs;
import app.main.CategoryHelper;
import app.main.UiHelper;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsGroupType;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Genus;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.NounForms;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.VerbForms;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adaptor which shows forms details for noun and verbs.
 */
public class FormsDetailAdapter extends WordDetailAdapter {

  /**
   * Must match the word's type: it is cast to VerbForms for verbs and NounForms for nouns, so a
   * mismatch throws ClassCastException while binding.
   */
  public Forms forms;

  /**
   * The views for group, so lists and grid tiles
   */
  public Map<FormsGroupType, List<ViewGroup>> groupViews = new HashMap<>();

  /**
   * The texts for group. At the moment only for filterKeys
   */
  public Map<FormsGroupType, Spanned> groupSpans = new HashMap<>();

  public FormsDetailAdapter(Activity activity, Listener listener) {
    super(activity, listener);
  }

  @Override public int getItemCount() {
    // The counts must agree with groupTypeAt. For verbs, positions 2 to 5 map to the four named
    // groups and position 1 to the overview. A noun has one table group at position 1.
    if(word != null && word.getType() == WordType.NOUN)
      return 2; // Top information for type at index 0 and nouns only 1 group
    if(word != null && word.getType() == WordType.VERB)
      return 6; // Top information for type at index 0 and 5 groups for verbs
    return 1; // Here no forms for this word type
  }

  /**
   * Select group type for position. The position 0 is for the top information. Then follows the
   * groups of boxes for verbs or tables for nouns
   * @param position that defined the group type
   * @return the group type
   */
  public final FormsGroupType groupTypeAt(int position) {
    // Needs word to be non-null. Every non-verb position, and verb positions 0 and 1, give
    // OVERVIEW. So a noun's two positions share one cache entry.
    if(word.getType() != WordType.VERB)
      return FormsGroupType.OVERVIEW; // Forms only for verbs divided in different groups
    if(position == 2)
      return FormsGroupType.INDICATIVE;
    if(position == 3)
      return FormsGroupType.SUBJUNCTIVE;
    if(position == 4)
      return FormsGroupType.IMPERATIVE;
    if(position == 5)
      return FormsGroupType.INFINITE;
    return FormsGroupType.OVERVIEW; // position 1 or less are the tables or boxes with the overview
  }

  /**
   * Creates a new RecyclerView.ViewHolder of the given view type. Forms views are inflated here,
   * all other types are created by the super class.
   *
   * @param parent The ViewGroup into which the new View will be added after it is bound to
   *               an adapter position.
   * @param viewType The view type of the new View.
   *
   * @return A new RecyclerView.ViewHolder that holds a View of the given view type.
   *
   * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Only view type 1 gets the forms layout. Every other type, including the top information row,
    // comes from the super class.
    if(viewType == 1) {
      // Forms type, so we create forms view holder on parent
      View view = inflater.inflate(R.layout.item_detail_forms, parent, false);
      return new FormsViewHolder(view);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  /**
   * Updates the contents of the RecyclerView.ViewHolder to reflect the item at the given position.
   *
   * @param holder The RecyclerView.ViewHolder which should be updated to represent the contents of the
   *               item at the given position in the data set.
   * @param position The position of the item within the adapter's data set.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Holders are recycled, so every view below is first reset to GONE or emptied and only then
    // filled. Otherwise a group could show content from another position.
    if(holder instanceof FormsViewHolder) {
      // Bind holder to Views
      FormsViewHolder formsViewHolder = (FormsViewHolder)holder;
      WordType type = word.getType();
      // Shadows the field on purpose. The rest of the bind uses these local copies, so one bind
      // works on one word and forms pair.
      Word word = this.word;
      FormsGroupType groupType = groupTypeAt(position);
      Forms forms = this.forms;
      // LinkedHashSet drops duplicate kinds found in several form lists and keeps the order they
      // were first found in.
      final Set<String> keys = new LinkedHashSet<>();

      // Title over the group like "infinite"
      formsViewHolder.titleView.setVisibility(View.GONE);
      // Fill in translated title of group
      if(groupType == FormsGroupType.INDICATIVE && forms != null && forms.isForms(FormsType.SUBJUNCTIVE_PAST)) {
        formsViewHolder.titleView.setText(R.string.verb_forms_group_indicative);
        formsViewHolder.titleView.setVisibility(View.VISIBLE);
      } else if(groupType == FormsGroupType.SUBJUNCTIVE && forms != null && forms.isForms(FormsType.INDICATIVE_FUTURE_PERFECT)) {
        formsViewHolder.titleView.setText(R.string.verb_forms_group_subjunctive);
        formsViewHolder.titleView.setVisibility(View.VISIBLE);
      } else if(groupType == FormsGroupType.IMPERATIVE && forms != null && forms.isForms(FormsType.IMPERATIVE_PRESENT)) {
        formsViewHolder.titleView.setText(R.string.verb_forms_group_imperative);
        formsViewHolder.titleView.setVisibility(View.VISIBLE);
      } else if(groupType == FormsGroupType.INFINITE && forms != null && forms.isForms(FormsType.INFINITES)) {
        formsViewHolder.titleView.setText(R.string.verb_forms_group_infinite);
        formsViewHolder.titleView.setVisibility(View.VISIBLE);
      }

      // Read out all views for specific group
      formsViewHolder.tilesLayout.removeAllViews();
      formsViewHolder.tilesLayout.setVisibility(View.GONE);
      final List<ViewGroup> tilesViews;
      // A cache hit skips all building, so changes to word or forms after the first bind of a
      // group are not seen here.
      if(groupViews.containsKey(groupType))
        tilesViews = groupViews.get(groupType); // We have already views for this type
      else if(type == WordType.VERB) {
        // Search for views for this group in verb forms. First set the verb object with forms.
        Verb verb = (Verb)word;
        VerbForms verbForms = (VerbForms)forms;
        String[] persons = activity.getResources().getStringArray(R.array.personal_pronouns);
        // Unpersonal verbs use a separate pronoun array for the table row labels.
        if(verb != null && verb.isUnpersonal())
          persons = activity.getResources().getStringArray(R.array.personal_pronouns_unpersonal);
        // The overview tiles mix tenses from several groups: present and past indicative,
        // imperative, both subjunctives and the infinite forms.
        if(groupType == FormsGroupType.OVERVIEW && verbForms != null && verbForms.isForms(FormsType.SUBJUNCTIVE_PAST)) {
          // Set the views for the tiles for this group, so for grid
          tilesViews = new ArrayList<>();
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_PRESENT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_simple_present), true, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_PAST,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_simple_past), true, null, persons));
          FormsListHelper.addFormItem(activity, R.string.verb_form_imperative, activity, verbForms, FormsType.IMPERATIVE_PRESENT, true, tilesViews);
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_PRESENT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_subjunctive_present), true, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_PAST,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_subjunctive_past), true, null, persons));
          FormsListHelper.addFormItem(activity, R.string.verb_form_infinite, activity, verbForms, FormsType.INFINITES, true, tilesViews);
        } else if(groupType == FormsGroupType.INDICATIVE && verbForms != null && verbForms.isForms(FormsType.INDICATIVE_FUTURE_PERFECT)) {
          // Set the views for the tiles for this group, so for grid
          tilesViews = new ArrayList<>();
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_PRESENT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_simple_present), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_PAST,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_simple_past), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_PRESENT_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_present_perfect), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_PAST_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_past_perfect), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_SIMPLE_FUTURE,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_simple_future), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.INDICATIVE_FUTURE_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_future_perfect), false, null, persons));
          // Add views for this group type to cache
          groupViews.put(groupType, tilesViews);
        } else if(groupType == FormsGroupType.SUBJUNCTIVE && verbForms != null && verbForms.isForms(FormsType.CONDITIONAL_PAST_PERFECT)) {
          // Set the views for the tiles for this group, so for grid
          tilesViews = new ArrayList<>();
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_PRESENT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_subjunctive_present), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_PAST,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_subjunctive_past), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_PRESENT_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_present_perfect), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_PAST_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_past_perfect), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_SIMPLE_FUTURE,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_simple_future), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.SUBJUNCTIVE_FUTURE_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_future_perfect), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.CONDITIONAL_PAST,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_conditional_past), false, null, persons));
          tilesViews.add(UiHelper.createFormsTable(activity, verbForms, FormsType.CONDITIONAL_PAST_PERFECT,
            UiHelper.getDefaultLanguageText(activity, R.string.verb_form_conditional_past_perfect), false, null, persons));
          // Add views for this group type to cache
          groupViews.put(groupType, tilesViews);
        } else if(groupType == FormsGroupType.IMPERATIVE && verbForms != null && verbForms.isForms(FormsType.IMPERATIVE_PRESENT)) {
          // Set the views for the tiles for this group, so for grid
          tilesViews = new ArrayList<>();
          FormsListHelper.addFormItem(activity, R.string.verb_form_simple_present, activity, verbForms, FormsType.IMPERATIVE_PRESENT, false, tilesViews);
          // Add views for this group type to cache
          groupViews.put(groupType, tilesViews);
        } else if(groupType == FormsGroupType.INFINITE && verbForms != null && verbForms.isForms(FormsType.INFINITES)) {
          // Set the views for the tiles for this group, so for grid
          tilesViews = new ArrayList<>();
          FormsListHelper.addFormItem(activity, R.string.verb_form_infinitive_present, activity, verbForms, FormsType.INFINITIVE_PRESENT, false, tilesViews);
          FormsListHelper.addFormItem(activity, R.string.verb_form_infinitive_perfect, activity, verbForms, FormsType.INFINITIVE_PERFECT, false, tilesViews);
          FormsListHelper.addFormItem(activity, R.string.verb_form_participle_present, activity, verbForms, FormsType.PARTICIPLE_PRESENT, false, tilesViews);
          FormsListHelper.addFormItem(activity, R.string.verb_form_participle_perfect, activity, verbForms, FormsType.PARTICIPLE_PERFECT, false, tilesViews);
          // Add views for this group type to cache
          groupViews.put(groupType, tilesViews);
        } else {
          // Immutable empty list. The add loop does nothing, so the tiles layout stays GONE.
          tilesViews = Collections.emptyList();
        }
      } else if(type == WordType.NOUN) {
        // Search for views for this group in noun forms. First set the noun object with forms.
        Noun noun = (Noun)word;
        NounForms nounForms = (NounForms)forms;
        if(nounForms != null && nounForms.isForms()) {
          String[] articles = null;
          // For a genus other than these three, articles stays null and is passed on as null.
          if(noun.getGenus() == Genus.FEMININ)
            articles = activity.getResources().getStringArray(R.array.feminine_articles);
          else if(noun.getGenus() == Genus.MASKULIN)
            articles = activity.getResources().getStringArray(R.array.masculine_articles);
          else if(noun.getGenus() == Genus.NEUTRAL)
            articles = activity.getResources().getStringArray(R.array.neutral_articles);
          // Set the views for the tiles for this group, so for grid
          tilesViews = new ArrayList<>();
          // Cases are only shown on the first singular table
          boolean singularCases = true;
          // Case labels go only on the first singular table that exists. For example, with no
          // SINGULAR forms the SINGULAR_OPTION table gets them.
          if(nounForms.isForms(FormsType.SINGULAR)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.SINGULAR,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_singular), true,
              activity.getResources().getStringArray(R.array.cases), articles));
            singularCases = false;
          }
          if(nounForms.isForms(FormsType.SINGULAR_OPTION)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.SINGULAR_OPTION,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_singular), true,
              singularCases ? activity.getResources().getStringArray(R.array.cases) : null, articles));
            singularCases = false;
          }

          if(nounForms.isForms(FormsType.SINGULAR_WORD)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.SINGULAR_WORD,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_singular), true,
              singularCases ? activity.getResources().getStringArray(R.array.cases) : null, articles));
            singularCases = false;
          }
          // The flag is not cleared here because no singular table follows.
          if(nounForms.isForms(FormsType.SINGULAR_WORD_OPTION)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.SINGULAR_WORD_OPTION,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_singular), true,
              singularCases ? activity.getResources().getStringArray(R.array.cases) : null, articles));
          }

          // Cases are only shown on the first plural table
          boolean pluralCases = true;
          // Plural tables follow the same rule as the singular ones. Only the first table present
          // gets the case labels, and all of them use the plural articles.
          if(nounForms.isForms(FormsType.PLURAL)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.PLURAL,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_plural), true,
              activity.getResources().getStringArray(R.array.cases), activity.getResources().getStringArray(R.array.plural_articles)));
            pluralCases = false;
          }
          if(nounForms.isForms(FormsType.PLURAL_OPTION)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.PLURAL_OPTION,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_plural), true,
              pluralCases ? activity.getResources().getStringArray(R.array.cases) : null, activity.getResources().getStringArray(R.array.plural_articles)));
            pluralCases = false;
          }

          if(nounForms.isForms(FormsType.PLURAL_WORD)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.PLURAL_WORD,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_plural), true,
              pluralCases ? activity.getResources().getStringArray(R.array.cases) : null, activity.getResources().getStringArray(R.array.plural_articles)));
            pluralCases = false;
          }
          if(nounForms.isForms(FormsType.PLURAL_WORD_OPTION)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.PLURAL_WORD_OPTION,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_plural), true,
              pluralCases ? activity.getResources().getStringArray(R.array.cases) : null, activity.getResources().getStringArray(R.array.plural_articles)));
          }

          if(nounForms.isForms(FormsType.QUANTITY)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.QUANTITY,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_amount), true,
              activity.getResources().getStringArray(R.array.cases), activity.getResources().getStringArray(R.array.amount_articles)));
          }
          // The word-quantity table gets case labels only when no QUANTITY table is shown before
          // it.
          if(nounForms.isForms(FormsType.QUANTITY_WORD)) {
            tilesViews.add(UiHelper.createFormsTable(activity, nounForms, FormsType.QUANTITY_WORD,
              UiHelper.getDefaultLanguageText(activity, R.string.noun_form_amount), true,
              !nounForms.isForms(FormsType.QUANTITY) ? activity.getResources().getStringArray(R.array.cases) : null,
              activity.getResources().getStringArray(R.array.amount_articles)));
          }

          // Add views for this group type to cache
          groupViews.put(groupType, tilesViews);
        } else {
          // Noun forms that are null or empty are not cached, so they are checked again on the
          // next bind.
          tilesViews = Collections.emptyList();
        }
      } else {
        tilesViews = Collections.emptyList();
      }

      // Now we can add this views as tiles to layout and make visible
      for(ViewGroup viewGroup : tilesViews)
        formsViewHolder.tilesLayout.addView(viewGroup);

      // The layout is shown only when at least one tile was added, whether the tiles came from the
      // cache or were just built.
      if(formsViewHolder.tilesLayout.getChildCount() > 0)
        formsViewHolder.tilesLayout.setVisibility(View.VISIBLE);

      // Keys list
      formsViewHolder.keysView.setVisibility(View.GONE);
      Spanned keysText;
      // The keys are worked out separately from the tiles, so a group can have cached tiles but no
      // cached keys text yet.
      if(groupSpans.containsKey(groupType)) {
        // Keys filter are calculated and we have the final HTML text for it
        keysText = groupSpans.get(groupType);
      } else {
        // Now check what keys should be set depending on available forms
        // Now store all keys in a set, because we may find one key several times
        if(type == WordType.VERB) {
          Verb verb = (Verb)word;
          VerbForms verbForms = (VerbForms)forms;
          // The overview keys also cover the verb's basic forms, next to the tenses that are shown
          // as overview tiles.
          if(groupType == FormsGroupType.OVERVIEW && verbForms != null && verbForms.isForms(FormsType.INDICATIVE_PRESENT)) {
            // Definitions key only if definitions are enabled and present
            if(AppPrefs.hasWordInfo("definitions") && verb.getDefinitions() != null && !verb.getDefinitions().trim().isEmpty())
              keys.add("1");
            keys.addAll(WordRepository.extractAllKinds(verb.getBasicForms(), verbForms.getForms(FormsType.INDICATIVE_PRESENT),
              verbForms.getForms(FormsType.INDICATIVE_PAST), verbForms.getForms(FormsType.IMPERATIVE_PRESENT),
              verbForms.getForms(FormsType.SUBJUNCTIVE_PRESENT), verbForms.getForms(FormsType.SUBJUNCTIVE_PAST)));
          } else if(groupType == FormsGroupType.INDICATIVE && verbForms != null && verbForms.isForms(FormsType.INDICATIVE_PRESENT)) {
            keys.addAll(WordRepository.extractAllKinds(verbForms.getForms(FormsType.INDICATIVE_PRESENT),
              verbForms.getForms(FormsType.INDICATIVE_PAST), verbForms.getForms(FormsType.INDICATIVE_PRESENT_PERFECT),
              verbForms.getForms(FormsType.INDICATIVE_PAST_PERFECT), verbForms.getForms(FormsType.INDICATIVE_SIMPLE_FUTURE),
              verbForms.getForms(FormsType.INDICATIVE_FUTURE_PERFECT)));
          } else if(groupType == FormsGroupType.SUBJUNCTIVE && verbForms != null && verbForms.isForms(FormsType.SUBJUNCTIVE_PRESENT)) {
            keys.addAll(WordRepository.extractAllKinds(verbForms.getForms(FormsType.SUBJUNCTIVE_PRESENT),
              verbForms.getForms(FormsType.SUBJUNCTIVE_PAST), verbForms.getForms(FormsType.SUBJUNCTIVE_PRESENT_PERFECT),
              verbForms.getForms(FormsType.SUBJUNCTIVE_PAST_PERFECT), verbForms.getForms(FormsType.SUBJUNCTIVE_SIMPLE_FUTURE),
              verbForms.getForms(FormsType.SUBJUNCTIVE_FUTURE_PERFECT), verbForms.getForms(FormsType.CONDITIONAL_PAST),
              verbForms.getForms(FormsType.CONDITIONAL_PAST_PERFECT)));
          } else if(groupType == FormsGroupType.IMPERATIVE && verbForms != null && verbForms.isForms(FormsType.IMPERATIVE_PRESENT)) {
            // Now we only check the Imperative Present forms
            keys.addAll(WordRepository.extractKinds(verbForms.getForms(FormsType.IMPERATIVE_PRESENT)));
          } else if(groupType == FormsGroupType.INFINITE && verbForms != null && verbForms.isForms(FormsType.INFINITES)) {
            keys.addAll(WordRepository.extractAllKinds(verbForms.getForms(FormsType.INFINITIVE_PRESENT),
              verbForms.getForms(FormsType.INFINITIVE_PERFECT), verbForms.getForms(FormsType.PARTICIPLE_PRESENT),
              verbForms.getForms(FormsType.PARTICIPLE_PERFECT)));
          }
        } else if(type == WordType.NOUN) {
          Noun noun = (Noun)word;
          NounForms nounForms = (NounForms)forms;
          if(nounForms != null && nounForms.isForms()) {
            if(AppPrefs.hasWordInfo("definitions") && noun.getDefinitions() != null && !noun.getDefinitions().trim().isEmpty())
              keys.add("1");
            // These noun keys cover SINGULAR, PLURAL and QUANTITY and their option or word
            // variants, but not the SINGULAR_WORD or PLURAL_WORD tables.
            keys.addAll(WordRepository.extractAllKinds(noun.getBasicForms(), nounForms.getForms(FormsType.SINGULAR),
              nounForms.getForms(FormsType.SINGULAR_OPTION), nounForms.getForms(FormsType.PLURAL),
              nounForms.getForms(FormsType.PLURAL_OPTION), nounForms.getForms(FormsType.QUANTITY),
              nounForms.getForms(FormsType.QUANTITY_WORD)));
          }
        }
        // This runs even when no keys were found. The result is cached either way.
        String keysHtml = UiHelper.getUsageKeys(activity, keys);
        keysText = UiHelper.fromHtml(keysHtml);
        groupSpans.put(groupType, keysText); // Store keys text for future calls
      }
      formsViewHolder.keysView.setText(keysText);
      // The check uses the rendered text, not the set of keys. HTML that renders only as
      // whitespace keeps the view hidden.
      if(!formsViewHolder.keysView.getText().toString().trim().isEmpty())
        formsViewHolder.keysView.setVisibility(View.VISIBLE);

      // Now the debug text
      formsViewHolder.debugView.setVisibility(View.GONE);
      if(AppPrefs.isDebugMode()) {
        // The text is null only when forms is null. Then the debug view stays hidden even in debug
        // mode.
        String debugText = forms == null ? null : "Source: " + WordRepository.sourceName(forms.source)
          + " | Time: " + forms.getTime()
          + " | Type: " + groupType;
        if(debugText != null) {
          formsViewHolder.debugView.setText(debugText);
          formsViewHolder.debugView.setVisibility(View.VISIBLE);
        }
      }

      // Ad container is prepared for the overview, but stays hidden
      if(groupTypeAt(position) == FormsGroupType.OVERVIEW && forms != null && forms.isForms(FormsType.SUBJUNCTIVE_PAST)) {
        // Clears content left from an earlier bind of this recycled holder.
        formsViewHolder.adView.removeAllViews();
        CategoryHelper.getAdView(activity, 3);
        formsViewHolder.adView.setMinimumHeight(CategoryHelper.getAdHeight(activity, 3));
        formsViewHolder.adView.setVisibility(View.GONE);
      } else {
        formsViewHolder.adView.setVisibility(View.GONE);
      }
    }
    // The super class binds every holder, forms holders too, and always after the forms-specific
    // binding above.
    super.onBindViewHolder(holder, position);
  }

  /**
   * View holder for details of the forms for nouns and for verbs in groups
   */
  public class FormsViewHolder extends RecyclerView.ViewHolder  {

    /**
     * All fields are looked up once per inflated view. The code uses them without null checks, so
     * the layout must contain every one of these ids.
     */
    public final TextView titleView, keysView, debugView;
    public final FlexboxLayout tilesLayout;
    public final ViewGroup adView;

    public FormsViewHolder(View view) {
      super(view);
      titleView = view.findViewById(R.id.forms_title);
      tilesLayout = view.findViewById(R.id.forms_tiles);
      keysView = view.findViewById(R.id.forms_keys);
      debugView = view.findViewById(R.id.forms_debug);
      adView = view.findViewById(R.id.forms_ad);
    }
  }
}
