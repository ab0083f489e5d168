/*
 * Searches stations, services and enseignes for the typed text and publishes the combined list
 * into an AutocompleteAdapter. performFiltering, which Android's Filter runs on a worker thread,
 * calls searchServices, searchGares and searchEnseignes, arranges their results into sections with
 * headers according to filterType, and adds a placeholder when nothing matched; publishResults
 * then replaces the adapter's contents on the UI thread. Queries are normalized and stripped of
 * stop words first; short queries use prefix search and longer ones word matching ranked by score.
 * The station list is loaded lazily into the gares field, and a station set through
 * setSelectedGare narrows later station results.
 */
package com.teldatec.sncf.autocomplete;

import android.content.Context;
import android.util.Log;
import android.widget.Filter;

import com.teldatec.sncf.R;
import com.teldatec.sncf.autocomplete.AutocompleteAdapter.FilterType;
import com.teldatec.sncf.beans.AucuneGare;
import com.teldatec.sncf.beans.Enseigne;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.HeaderAutocompletion;
import com.teldatec.sncf.beans.NoResultAutocompletion;
import com.teldatec.sncf.beans.Service;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.provider.RefGareLigneProviderImpl;
import com.teldatec.utils.TextNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AutocompleteFilter extends Filter {
	   
	private Context context;
	private FilterType filterType;
	
	private List<Gare> gares;
	private AutocompleteAdapter adapter;
	private GareSelectionListener listener;
	/**
	 * Static and shared by all instances: filled by the first constructor call and reused after
	 * that.
	 */
	private static List<String> stopWords = new ArrayList<String>();
	/**
	 * Pairs go both ways, so a query token matching either word also matches names containing the
	 * other.
	 */
	private static Map<String, String> synonyms = new HashMap<String, String>();
	
	private Gare selectedGare;
	/**
	 * When true, an empty GARE search shows the elevator-specific message instead of the plain
	 * one.
	 */
	private Boolean elevatorOnly = false;
	
	public AutocompleteFilter(Context context, List<Gare> gares, GareSelectionListener listener, AutocompleteAdapter adapter, FilterType filterType) {
		
		this.context = context;
		this.gares   = gares;
		this.adapter = adapter;
		this.listener = listener;
		this.filterType = filterType;
		this.setSelectedGare((Gare) null);
		
		if (stopWords.isEmpty()) {
			stopWords.add("le");
			stopWords.add("la");
			stopWords.add("sur");
		}
		if (synonyms.isEmpty()) {
			
			synonyms.put("st", "saint");
			synonyms.put("saint", "st");
			synonyms.put("paris", "gare");
			synonyms.put("gare", "paris");
		}
	}

	/**
	 * Same as the other constructor, plus the elevator flag.
	 */
	public AutocompleteFilter(Context context, List<Gare> gares, GareSelectionListener listener, AutocompleteAdapter adapter, FilterType filterType, Boolean isForElevator) {

		this.context = context;
		this.gares   = gares;
		this.adapter = adapter;
		this.listener = listener;
		this.filterType = filterType;
		this.setSelectedGare((Gare) null);
		this.elevatorOnly = isForElevator;

		if (stopWords.isEmpty()) {
			stopWords.add("le");
			stopWords.add("la");
			stopWords.add("sur");
		}
		if (synonyms.isEmpty()) {

			synonyms.put("st", "saint");
			synonyms.put("saint", "st");
			synonyms.put("paris", "gare");
			synonyms.put("gare", "paris");
		}
	}

	
	/**
	 * Scans from the start until the first Service, so only the leading Enseigne entries are
	 * compared; returns true on the first exact name match and false for an empty list.
	 */
	private boolean hasEnseigne(List<Object> list, String name){
		boolean hasEnseigne = false;
		int i =0;
		while(i < list.size() && !(list.get(i) instanceof Service)){
			if(((Enseigne)list.get(i)).getName().equals(name)){
				hasEnseigne = true;
				break;
			}
			i++;
		}
		
		
		return hasEnseigne;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		
		FilterResults filterResult = new MatchResults();
		List<Object>  list     = new ArrayList<Object>();
		
		list.clear();
		
		// listGare holds the searchServices result and listServices the searchEnseignes result;
		// each service is then appended after the enseignes unless an enseigne with the same name
		// is already there.
		List<Service>    listGare	  = (List<Service>) searchServices(constraint).values;		
		// Null when no station list could be loaded, because searchGares leaves values unset in
		// that case, hence the check below.
		List<Gare>    listB      = (List<Gare>) searchGares(constraint).values;	
 		List<Object>    listServices      = (List<Object>) searchEnseignes(constraint).values;
 		
 		for(int i=0; i<listGare.size(); i++)	{
 			
 			if(!hasEnseigne(listServices, listGare.get(i).getName()))
 				listServices.add(listGare.get(i));
 		}
 		
		if (filterType == FilterType.UNKNOWN || filterType == FilterType.ALL || filterType == FilterType.SERVICE) {			
			
			HeaderAutocompletion header = new HeaderAutocompletion();
			header.setName(context.getResources().getString(R.string.autocompete_header_service));
			
			// Headers appear only in the mixed modes (UNKNOWN, ALL) and only above a non-empty
			// section.
			if (listServices.size() != 0 && (filterType == FilterType.UNKNOWN || filterType == FilterType.ALL)) {
				list.add(header);
			}
			
			list.addAll(listServices);
			
		}
		
		if (filterType == FilterType.UNKNOWN || filterType == FilterType.ALL || filterType == FilterType.GARE) {
			if (listB != null) {
				
				HeaderAutocompletion header = new HeaderAutocompletion();
				header.setName(context.getResources().getString(R.string.autocompete_header_gare));
				
				if (listB.size() != 0 && (filterType == FilterType.UNKNOWN || filterType == FilterType.ALL)) {
					list.add(header);
				}
				
				list.addAll(listB);
				
			}
		}
		
		// A placeholder is added only for queries longer than 2 characters and only in ALL or GARE
		// mode; otherwise the empty list reaches publishResults, which shows an AucuneGare row.
		if (list.size() == 0 && (constraint != null && constraint.length() > 2)) {
			
			if (filterType == FilterType.ALL) {
				
				NoResultAutocompletion invite = new NoResultAutocompletion();
				invite.setName(context.getResources().getString(R.string.autocompete_no_service));
				
				list.add(invite);
				
			} else if (filterType == FilterType.GARE) {

				NoResultAutocompletion invite = new NoResultAutocompletion();
				if (elevatorOnly){
					invite.setName(context.getResources().getString(R.string.autocompete_no_gare_ascenseur));

				}
				else
					invite.setName(context.getResources().getString(R.string.autocompete_no_gare));
				
				list.add(invite);
				
			}
			
		}  

		filterResult.values = list;
		filterResult.count = list.size();
		
		return filterResult;
		
	}

	/**
	 * After normalization and stop-word removal, a 1 or 2 character prefix uses the database
	 * prefix search and 3 or more the full search; e.g. "ab" takes the prefix path and "abc" the
	 * full one. A query left empty returns an empty list.
	 */
	private FilterResults searchServices(CharSequence constraint) {
		
		if (constraint == null) {			
			Log.w("DEBUG Transilien et moi", "constraint == null");			
		} else {			
			Log.d("DEBUG Transilien et moi", "constraint == " + constraint);			
        }
		
		FilterResults filterResult = new MatchResults();
		List<Service> filtered = new ArrayList<Service>();
		
		if (constraint != null && !constraint.equals("")) {
			
			String prefix = normalize(constraint.toString().trim());
			prefix = removeStopWords(prefix);			
			if (prefix.length() < 3 && prefix.length() > 0) {
				filtered = DatabaseHelper.getInstance(context).searchServicesByPrefix(prefix);				
			} else if (prefix.length() >= 3) {
				
				filtered = DatabaseHelper.getInstance(context).searchServices(prefix);
				
			}
			
		} 

		filterResult.values = filtered;
		filterResult.count  = filtered.size();
		
		return filterResult;
		
	}

	
	/**
	 * Same length rules as searchServices, applied to the enseigne queries.
	 */
	private FilterResults searchEnseignes(CharSequence constraint) {
		
		if (constraint == null) {			
			Log.w("DEBUG Transilien et moi", "constraint == null");			
		} else {			
			Log.d("DEBUG Transilien et moi", "constraint == " + constraint);			
        }
		
		FilterResults filterResult = new MatchResults();
		List<Enseigne> filtered = new ArrayList<Enseigne>();
		
		if (constraint != null && !constraint.equals("")) {
			
			String prefix = normalize(constraint.toString().trim());
			prefix = removeStopWords(prefix);			
			if (prefix.length() < 3 && prefix.length() > 0) {
				filtered = DatabaseHelper.getInstance(context).searchEnseignesByPrefix(prefix);				
			} else if (prefix.length() >= 3) {
				
				filtered = DatabaseHelper.getInstance(context).searchEnseignes(prefix);
				
			}
			
		} 

		filterResult.values = filtered;
		filterResult.count  = filtered.size();
		
		return filterResult;
		
	}
	/**
	 * Methode a executer en arriere plan lors de l'autocompletion des gares
	 */
	private FilterResults searchGares(CharSequence constraint) { 

		// initialisation du resultat
		FilterResults filterResult = new MatchResults();
		List<Gare> filtered = new ArrayList<Gare>();
		
		Log.d("gare", Boolean.toString(gares == null || gares.isEmpty()));

		// liste des gares en base
		if (gares == null || gares.size() == 0) {			
			// Loaded once and kept in the field, so later calls reuse it instead of querying
			// again.
			gares =  DatabaseHelper.getInstance(context).getAllGares();			
		}
		
		// aucune gare trouvee
		if (gares == null) {			
			// values stays unset here, so performFiltering sees a null station list.
			filterResult.count = 0;			
		} else {

			if (!(constraint == null) && !constraint.equals("")){
				
			// recherche par prefixe : debut du nom de la gare
				String prefix = normalize(constraint.toString().trim());
				prefix = removeStopWords(prefix);			
				// With one or two characters, a station matches when its normalized name starts
				// with the prefix; the matches are sorted by Gare's natural order.
				if (prefix.length() < 3 && prefix.length() > 0) {				
					for (int i=0; i<gares.size(); i++) {											
						if (normalize(gares.get(i).getName()).startsWith(prefix))							
							filtered.add(gares.get(i));
					}
					Collections.sort(filtered); 

				// recherche plus elaboree si suffisament de caracteres
				} else if (prefix.length() >= 3) {
					
				// decoupage en mots et construction des expressions regulieres
					String[] tokens = prefix.split(" ");
					List<String> patterns = new ArrayList<String>();
					
					// Each token longer than one character becomes a contains-pattern, with its
					// synonym as an alternative; "st denis" gives ".*st.*|.*saint.*" and
					// ".*denis.*".
					for (int i=0; i<tokens.length; i++) {						
						if (tokens[i].length() > 1) {							
							String pattern = ".*" + tokens[i] + ".*";                            
							if (synonyms.get(tokens[i]) != null) {									
								pattern += "|.*" + synonyms.get(tokens[i]) + ".*";								
							}							
							patterns.add(pattern);						
						}						
					}

				// calcul du score de la gare par rapport a l'expression reguliere
					Map<String, ArrayList<Gare>> scores = new HashMap<String, ArrayList<Gare>>();	
					
					// A name scores j+1 for each pattern j it matches, so later words weigh more:
					// with the two patterns above, matching both scores 3, only "denis" 2, only
					// "st" 1. Buckets are keyed by the score as a string.
					for (int i=0; i<gares.size(); i++) {							
						String name = normalize(gares.get(i).getName());
						int score  = 0;
						for (int j=0; j<patterns.size(); j++) {			             
							if (name.matches(patterns.get(j))) score += (j+1);									
						}
						if (score != 0) {						
							if (scores.get("" + score) == null) {								
								scores.put("" + score, new ArrayList<Gare>());							
							}

							scores.get("" + score).add(gares.get(i));						
						}						
					}
					
				// ajout des gares par score decroissant
					int maxScore = triangularSum(patterns.size());					
					for (int i=maxScore; i>=0; i--) {						
						List<Gare> list = scores.get("" + i);					
						if (list != null && !list.isEmpty()) {							
							Collections.sort(list);							
							for (int j=0; j<list.size(); j++) {								
								filtered.add(list.get(j));								
							}							
						}						
					}					
				}				
			}			
			
			// hasMatches records whether anything matched before the selected-station restriction,
			// deduplication and truncation below.
			if (filtered.size() > 0) {				
				((MatchResults) filterResult).hasMatches = true;				
			} else {				
				((MatchResults) filterResult).hasMatches = false;				
			}  
			
			// filtre les gares selon la gare selectionnee
			if (selectedGare != null && RefGareLigneProviderImpl.getInstance(context).isFavoriteGare(selectedGare)) {
				// Applied only when the selected station is a favorite according to the provider:
				// other favorite stations are dropped unless they are around it, and non-favorite
				// stations are kept.
				List<Gare> garesAround = RefGareLigneProviderImpl.getInstance(context).getGaresAround(selectedGare);
				if (garesAround != null) {
					for (Iterator<Gare> iterator = filtered.iterator(); iterator.hasNext();) {
					    Gare gare = iterator.next();
					    if (RefGareLigneProviderImpl.getInstance(context).isFavoriteGare(gare) && (!garesAround.contains(gare)))
					        iterator.remove();
					}				
				}
			}
			
			// suppression des gares en double
			filtered = Gare.suppDoublonsForAutoComplete(filtered);
			
			// si plus de 5 gares; on ne garde que les 5 premieres
			if (filtered.size() > 5) filtered = filtered.subList(0, 5);
			
			// At most five stations remain, the first five in ranked order.
			filterResult.values = filtered;
			filterResult.count = filtered.size();
			
			// s'il ne reste qu'un resultat, selection automatique, notifie sur le champ de saisie
			if (filterResult.count == 1 && constraint.length() > 2) {			
				Gare gare = filtered.get(0); 				
				listener.onGareSelected(gare);				
			}	 
			
		}

		return filterResult;
		
	}
	
	/**
	 * Text the auto-complete field inserts when a result is chosen: the name for stations,
	 * services and enseignes, the fallback string for headers and placeholders.
	 */
	@Override
	public CharSequence convertResultToString(Object resultValue) {
		
		if (resultValue instanceof Gare) {
			return (((Gare) resultValue).getName());			
		} else if (resultValue instanceof Service) {			
			return (((Service) resultValue).getName());			
		} else if (resultValue instanceof Enseigne) {			
			return (((Enseigne) resultValue).getName());			
		} else {
			return "???????";
		}
		
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		
		// Any result replaces the adapter's contents entirely.
		if (results != null && results.count > 0) {

			// methode d'actualisation de l'adaptateur de recherche d'autocompletion	
			adapter.clear(); 
			
			if (results.values != null) {				
				for (int i=0; i<results.count; i++) {
					adapter.add((HasDisplayName) ((List<?>) results.values).get(i));					
				}				
			}

			adapter.notifyDataSetChanged();			
		}
        else {

			// With no results, a non-empty query gets one AucuneGare row, built with the
			// hasMatches flag when results is a MatchResults; an empty query just clears the list.
			List<HasDisplayName> list = new ArrayList<HasDisplayName>();

			if (constraint != null && constraint.length() > 0) {
				// l'objet AucuneGare permet une gestion du header particulier : 
				// !/!\ warning ce n'est pas une gare (!/!\)
				HasDisplayName noValue; 
				if (results instanceof MatchResults) {
					noValue = new AucuneGare(((MatchResults) results).hasMatches);					
				} else {					
					noValue = new AucuneGare();					
				}				
				list.add(noValue);				
			}

			// mise a jour de la liste
			adapter.clear();
			
			for (int i=0; i<list.size(); i++) {
				adapter.add(list.get(i));
			}
			
			if (results != null && results.values != null) {			
				for (int i=0; i<results.count; i++) {					
					adapter.add((HasDisplayName) ((List<?>) results.values).get(i));					
				}				
			}	
			
			adapter.notifyDataSetChanged();
			
	    }
		
	}

	/**
	 * Hyphens become spaces before TextNormalizer, so hyphenated names split into words like the
	 * query; the result is then lowercased and trimmed.
	 */
	private String normalize(String str) {
		
		str = str.replaceAll("-", " ");
		str = TextNormalizer.normalize(str);
	    str = str.toLowerCase();
		str = str.trim();

		return str;
		
	}
	
	/**
	 * Drops le, la and sur except in last position and joins the rest with spaces; "le la" gives
	 * "la", and a lone "la" stays.
	 */
	private String removeStopWords(String str) {
		
		int i,j;	
		String[] tokens = str.split(" ");
		String result = "";		
		for (i=0; i<tokens.length; i++) {
			String token = tokens[i];			
			boolean isStopWord = false;		
			if (i < tokens.length-1) {						
				for (j=0; j<stopWords.size(); j++) {					
					isStopWord = stopWords.get(j).equals(tokens[i]);					
					if (isStopWord) break;					
				}				
			}
			if (!isStopWord) result += token + " ";
		}

		return result.trim();
		
	}
	
	/**
	 * Returns 1+2+…+n by loop, so 3 gives 6 and 0 gives 0.
	 */
	private int triangularSum(int n) {
		
		int sum = 0;	
		for (int j=0; j<n; j++) sum += (j + 1);
		
		return sum;
		
	}
	
	/**
	 * Read by searchGares on the next filtering; null turns the restriction off.
	 */
	public void setSelectedGare(Gare selectedGare) {
		
		Log.d("Transilien", "setGareLigne " + ((selectedGare != null) ? selectedGare.toString() : "null"));
		this.selectedGare = selectedGare;
		
	}
	
	/**
	 * Carries whether the station search found anything; publishResults passes it to the
	 * AucuneGare row.
	 */
	protected class MatchResults extends FilterResults {
		
		public boolean hasMatches;
		
	}
	
}
