/*
 * Builds a segmented on-disk store from a `.nt` triple file and its `.schema` predicate-type file,
 * in a fixed chain of steps driven by all_procedures. Each step reads what earlier steps wrote
 * under the main directory; the files are the only hand-off between steps, and no state is kept in
 * memory across them. Triples are numbered and ordered by external merge: sorted chunk files under
 * tmp are merged through Pointer readers into subject-ordered and object-ordered files. Entities
 * are then grouped by the set of predicate ids they carry, and each distinct set becomes a segment
 * listed in tmp/spo_index.txt or tmp/ops_index.txt, with oversized segments split under fresh ids.
 * Finally every triple is appended, in both directions, to results/<segment>.data and .dic files,
 * alongside per-segment schema files and summary files.
 */
package principal;

import entities.IndexEntry;
import entities.Pointer;
import entities.SegmentStatistics;
import entities.StringEntry;
import entities.Triple;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Has only static methods and no fields, so every step reloads maps from disk rather than sharing
 * them with the step before.
 */
public class App {
	/**
	 * Runs the whole pipeline once and prints wall-clock time in milliseconds; an IOException
	 * thrown by a step that declares it ends the run before the timing line is printed.
	 */
	public static void main(String[] args) throws IOException {
		long startTime = System.currentTimeMillis();

		all_procedures(args);

		long endTime = System.currentTimeMillis();
		long duration = (endTime - startTime);

		System.out.println("Elapsed time: " + duration + " ms");

	}

	public static void test(String file) {
		String pred = "C:\\Users\\someuser\\Desktop//predicates.txt";
		String spo_file = "C:\\Users\\someuser\\Desktop//spo_index.txt";
		String ops_file = "C:\\Users\\someuser\\Desktop//ops_index.txt";
		BufferedReader br = null;
		FileReader fr = null;
		String line;
		int i = 0;
		Map<String, Integer> pred_map = new TreeMap<String, Integer>();
		Map<String, Integer> preds_used = new HashMap<String, Integer>();
		try {
			br = new BufferedReader(new FileReader(spo_file));
			String[] arr, arr2;
			while ((line = br.readLine()) != null) {
				arr = line.split(";");
				arr2 = arr[1].split("\t");
				for (int j = 0; j < arr2.length; j++) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Prints, for each segment whose ops_index.txt predicate list contains the given predicate,
	 * how many lines of that segment's .data file carry it. Segments found in the index but with
	 * no .data file keep the placeholder count 0.
	 */
	public static  void friend_of(String predicate){
		String f = "D:\\BD\\100\\1m//tmp//ops_index.txt";
		String main_directory = "D:\\BD\\100\\1m";
		Map<Integer, Integer> segment_map = new TreeMap<Integer, Integer>();

		BufferedReader br = null;
		FileReader fr = null;
		String line;

		try {
			br = new BufferedReader(new FileReader(f));
			while ((line = br.readLine()) != null) {
				// Each index line is "segmentId;pred\tpred..." so arr[0] is the segment id and
				// arr[1] its tab-joined predicate ids.
				String[] arr = line.split(";");


				boolean pred_contains = false;
				for(String p: arr[1].split("\t")){
					if(p.equals(predicate)){
						pred_contains = true;
					}
				}
				if(pred_contains){
					// The 0 marks the segment as selected; the real count replaces it once the
					// matching .data file has been scanned.
					segment_map.put(Integer.parseInt(arr[0]),0);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		List<String> files_list = new ArrayList<String>();
		Utilities.listFilesForFolder(new File(main_directory.concat("//results")), files_list);
		br = null;
		fr = null;
		line = "";
		for(String name : files_list){
			// For a results file named "12.data", arr becomes ["12", "data"], so only files with
			// exactly that second part are counted.
			String[] arr = new File(name).getName().split("\\.");
			if(arr[1].equals("data")) {
				// Keeps the part after the last backslash of the base name and parses it as the
				// segment id, so "12" gives key 12.
				Integer key = Integer.parseInt(arr[0].split("\\\\")[arr[0].split("\\\\").length - 1]);
				if (segment_map.containsKey(key)) {
					int i = 0;
					try {
						br = new BufferedReader(new FileReader(name));
						while ((line = br.readLine()) != null) {
							// Data lines are "s_id sg2 p o_id sg3 sg4" as written by
							// create_dictionary_and_data, so field 2 is the predicate id compared
							// here.
							String[] l = line.split(" ");
							if (l[2].equals(predicate)) {
								i++;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (br != null)
								br.close();

							if (fr != null)
								fr.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					// Overwrites the placeholder 0 with the number of matching lines in this
					// segment's file.
					segment_map.put(key,i);
				}
			}
		}
		for(Integer key : segment_map.keySet()){
			System.out.println(key.toString().concat("\t").concat(segment_map.get(key).toString()));
		}
	}

	/**
	 * args[0] is a base path without extension (both base.nt and base.schema must exist), args[1]
	 * the output directory, args[2] the chunk size in lines and args[3] the triple limit above
	 * which a segment is split. The order is binding: predicates.txt needs predicate_index.txt,
	 * the subject and object chunk files need both, the segment maps need the ordered files, the
	 * head files need the segment indexes and string_index.txt, and data and dictionary writing
	 * needs the head indexes. get_data_and_dictionary receives max_size both as its batch limit
	 * and as its progress size.
	 */
	public static void all_procedures(String[] args) throws IOException {

		// The triple file is read line by line into Triple objects by several steps; only lines
		// whose Triple reports getIs_complete are used.
		String database = args[0] + ".nt";

		String pred_type_schema = args[0] + ".schema";

		String main_directory = args[1];

		// Both sizes are parsed as Integer, so a non-numeric argument stops the run with
		// NumberFormatException before any file is written.
		Integer max_size = Integer.parseInt(args[2]);
		Integer max_size_segment = Integer.parseInt(args[3]);

		// do once only
		new File(main_directory.concat("//tmp")).mkdirs();
		// Chunk files go under tmp and every final output under results; later steps open files in
		// these folders without creating them.
		new File(main_directory.concat("//results")).mkdirs();

		//// step 1 //////////////
		create_predicate_index(database, main_directory, max_size);
		System.gc();

		// step 2
		generate_predicates_file(main_directory, pred_type_schema);
		System.out.println("Finished 1 of 10 stages");

		//// step 3 //////////////
		create_string_index(database, main_directory, max_size);
		System.out.println("Finished 2 of 10 stages");

		//// step 4 //////////////
		create_ordered_file_subject(database, main_directory, max_size);
		System.out.println("Finished 3 of 10 stages");

		//// step 5 //////////////
		create_ordered_file_object(database, main_directory, max_size);
		System.out.println("Finished 4 of 10 stages");

		//// step 6 //////////////
		create_segment_index_files(main_directory);
		System.out.println("Finished 5 of 10 stages");

		// step 7
		Utilities.create_index_file_string(main_directory.concat("//string_index.txt"), 1000000,
				main_directory.concat("//tmp//string_string_index.txt"));
		// string_index.txt is complete at this point, since create_string_index wrote it during
		// stage 2.
		System.out.println("Index of index of strings created");
		//// step 8 //////////////

		create_heads_segment_id(main_directory, max_size, max_size_segment);
		// After this call tmp/head_spo.txt and tmp/head_ops.txt exist and the segment indexes may
		// have been rewritten with split ids.
		System.out.println("Finished 6 of 10 stages");

		//// step 9 //////////////
		Utilities.create_index_file_spo_ops(main_directory.concat("//tmp//head_spo.txt"), 1000000,
				main_directory.concat("//tmp//string_spo_index.txt"));
		Utilities.create_index_file_spo_ops(main_directory.concat("//tmp//head_ops.txt"), 1000000,
				main_directory.concat("//tmp//string_ops_index.txt"));
		// The index-of-heads files are what get_data_and_dictionary loads to find which chunk of a
		// head file holds a key.
		System.out.println("Indexes of star heads created");

		//// step 10 //////////////
		get_data_and_dictionary(main_directory, max_size, max_size);
		System.out.println("Finished 7 of 10 stages");

		//// step 11 //////////////
		generate_schema_files(main_directory);
		System.out.println("Finished 8 of 10 stages");

		////// last part /////////
		save_files_last_part(main_directory);
		// Both remove_duplicates passes run after all batches have been appended, because each
		// batch of get_data_and_dictionary appends to the same results files.
		System.out.println("Finished 9a of 10 stages");

		/////// remove
		remove_duplicates(main_directory, "dic");
		System.out.println("Finished 9b of 10 stages");
		remove_duplicates(main_directory, "data");

		System.out.println("Finished 10 of 10 stages");
	}

	/**
	 * Gives each distinct predicate of a complete triple a number in first-seen order and writes
	 * "predicate\tid" lines to predicate_index.txt. The whole map is held in memory, so memory use
	 * grows with the number of distinct predicates, not with the number of triples.
	 */
	public static void create_predicate_index(String database, String main_directory, int max_size) {
		String predicate_index_path = main_directory.concat("//predicate_index.txt");
		File predicate_index_file = new File(predicate_index_path);
		HashMap<String, String> predicate_map = new HashMap<String, String>();
		String line;
		int i = 1;
		BufferedReader br = null;
		FileReader fr = null;
		try {
			br = new BufferedReader(new FileReader(database));
			while ((line = br.readLine()) != null) {
				Triple t = new Triple(line);
				// The counter is replaced by whatever print_progression returns; it does not
				// affect which predicates are numbered.
				i = Utilities.print_progression(i, max_size);
				if (t.getIs_complete()) {
					if (!predicate_map.containsKey(t.getPredicate())) {
						// Ids run from 1 without gaps: for predicates seen in the order a, b, a,
						// b, c, a gets 1, b gets 2 and c gets 3.
						Integer index = predicate_map.size() + 1;
						predicate_map.put(t.getPredicate(), index.toString());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(predicate_index_file));

			// HashMap iteration order, so lines come out unsorted by id; readers look predicates
			// up by key rather than by position.
			for (String predicate : predicate_map.keySet()) {
				bw.write(predicate.concat("\t").concat(predicate_map.get(predicate)).concat("\n"));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (bw != null)
					bw.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Writes every distinct subject and string-typed object to string_index.txt as "string\tid",
	 * in ascending string order, with ids from 1. It first writes sorted chunk files, then merges
	 * them k-way through one Pointer per file.
	 */
	public static void create_string_index(String database, String main_directory, int max_size) throws IOException {
		String saved_path = main_directory.concat("//string_index.txt");
		//// step 1
		create_many_files_string(database, main_directory, max_size);
		//// step 2: check and insert in external file
		List<String> files_list = new ArrayList<String>();
		// Collects every file under tmp/string; each one was written from a TreeSet, so each is
		// already sorted, which the merge below depends on.
		Utilities.listFilesForFolder(new File(main_directory.concat("//tmp//string")), files_list);
		Integer i = 0;

		// pointer iterators to many files tmp.
		HashMap<Integer, Pointer> map = new HashMap<Integer, Pointer>();
		for (String s : files_list) {
			i++;
			// Pointer keys are 1..n; they only identify readers and carry no order.
			map.put(i, new Pointer(s));
		}

		File file = new File(saved_path);
		// Opened in append mode, so a second run in the same directory adds a second numbering
		// after the first instead of replacing it.
		FileWriter fr = new FileWriter(file, true);
		BufferedWriter bw = new BufferedWriter(fr);
		i = 1;
		Set<String> lines = new LinkedHashSet<String>();
		// Each round emits the smallest current string across all non-empty readers, so the loop
		// ends only when every chunk file is exhausted.
		while (!Utilities.areAllEmpty(map)) {
			boolean is_first = true;
			String toCompare = "";
			HashSet<Integer> keySet = new HashSet<Integer>();
			// get all to compare and save index
			Pointer p;
			for (Integer key : map.keySet()) {
				try{
				p = map.get(key);
				if (!p.isEmpty()) {
					if (is_first) {
						is_first = false;
						toCompare = p.getLastString();
						keySet.add(key);
					} else {
						// compareTo == 0 adds another reader holding the same string; compareTo >
						// 0 means this reader holds a smaller string, so the candidates restart
						// from it.
						if (toCompare.compareTo(p.getLastString()) == 0) {
							keySet.add(key);
						} else if (toCompare.compareTo(p.getLastString()) > 0) {
							keySet.clear();
							keySet.add(key);
							toCompare = p.getLastString();
						}
					}
				}
				}catch(NullPointerException e){
					// A NullPointerException while reading a pointer is printed and that reader is
					// left out of this round's candidates.
					e.printStackTrace();
					System.out.println("String index: Error with this line");
				}
			}
			is_first = true;
			Pointer temp_pointer;
			for (Integer key : keySet) {
				temp_pointer = map.get(key);
				// Only the first reader in the tied set writes the line, so a string present in
				// several chunks gets a single id. With chunks [apple, cat] and [apple, dog], the
				// output is apple 1, cat 2, dog 3, and both readers advance past apple in the
				// first round.
				if (is_first) {
					is_first = false;
					lines.add(temp_pointer.getLastString().concat("\t").concat(i.toString()).concat("\n"));
					i++;
				}
				// advance
				temp_pointer.advance();
				map.put(key, temp_pointer);
				// Flushes the buffered lines to disk every 10,000,000 ids to bound memory; the
				// LinkedHashSet keeps insertion order, so the written file stays sorted.
				if (i % 10000000 == 0) {
					Utilities.saveSet(lines, bw);
					lines.clear();
				}
			}

		}
		Utilities.saveSet(lines, bw);
		lines.clear();
		bw.flush();
		bw.close();
	}

	/**
	 * Splits the triple file into sorted chunk files of strings that need ids: each subject, and
	 * each object whose predicate is typed "string" in the schema. A predicate missing from the
	 * schema makes get return null, and the equals call on it throws.
	 */
	public static void create_many_files_string(String database, String main_directory, int max_size) {
		// Derives the schema path from the database path: "data/x.nt" loses its last three
		// characters and becomes "data/x.schema".
		String predicate_types_file = database.substring(0, database.length() - 3).concat(".schema");
		HashMap<String, String> predicate_type_map = Utilities.read_string_string_map(predicate_types_file, "\t", 0,
				1);
		new File(main_directory.concat("//tmp//string")).mkdirs();

		String line;
		TreeSet<String> set = new TreeSet<String>();
		System.out.println("Generation of files of size :" + max_size + " to create later the string index");
		BufferedReader br = null;
		FileReader fr = null;

		int i = 0;
		int file_nb = 0;

		try {
			br = new BufferedReader(new FileReader(database));
			while ((line = br.readLine()) != null) {
				Triple t = new Triple(line);
				i = Utilities.print_progression(i, max_size);

				if (t.getIs_complete()) {
					// Objects of other types are stored as their own values elsewhere, so they
					// never receive a string id.
					if (predicate_type_map.get(t.getPredicate()).equals("string")) {
						set.add(t.getSubject());
						// Quotes are trimmed here so that the dictionary key matches the object
						// text used by the subject and object chunk files, which trim the same
						// way.
						set.add(Utilities.trim_quotations(t.getObject()));
					} else {
						set.add(t.getSubject());
					}

					// The check sits inside the complete-triple branch, so a chunk is cut only
					// when a complete triple lands on a multiple of max_size.
					if (i % max_size == 0) {
						file_nb++;
						Utilities.write_intermediate_result_string_map(file_nb, set, main_directory);
						set.clear();
					}
				}
			}

			// save part if not saved
			file_nb++;
			// Always writes one more chunk for the remainder, which may hold no strings if the
			// last cut fell on the final line.
			Utilities.write_intermediate_result_string_map(file_nb, set, main_directory);
			set.clear();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Writes sorted chunk files under tmp/subject with one line per complete triple:
	 * "subject\tdomain\tpredicateId\tobject", where domain is column 3 of predicates.txt for that
	 * predicate id. A predicate missing from either map throws on concat(null).
	 */
	public static void create_many_files_subject(String database, String main_directory, int max_size) {
		System.out.println("Generating many files subject");
		HashMap<String, String> predicate_index_map = Utilities
				.read_string_string_map(main_directory.concat("//predicate_index.txt"), "\t", 0, 1);
		// Keyed by predicate id (column 0) and giving column 3, which is schema column 2, the
		// subject-side type read as domain by generate_schema_files.
		Map<String, String> predicate_map = Utilities.read_string_string_map(main_directory.concat("//predicates.txt"),
				"\t", 0, 3);

		new File(main_directory.concat("//tmp//subject")).mkdirs();

		String line;
		TreeSet<String> set = new TreeSet<String>();
		System.out.println("Generation of files of size :" + max_size + " to create later the string index");
		BufferedReader br = null;
		FileReader fr = null;

		int i = 0;
		int file_nb = 0;

		try {
			br = new BufferedReader(new FileReader(database));
			while ((line = br.readLine()) != null) {
				Triple t = new Triple(line);
				i = Utilities.print_progression(i, max_size);

				if (t.getIs_complete()) {
					if (t.getIs_complete()) {
						String objet = Utilities.trim_quotations(t.getObject());
						// The first two fields form the head key "subject\tdomain" that later
						// steps group on, so the same subject with different domains becomes
						// separate heads.
						String toWrite = t.getSubject().concat("\t")
								.concat(predicate_map.get(predicate_index_map.get(t.getPredicate()))).concat("\t")
								.concat(predicate_index_map.get(t.getPredicate())).concat("\t").concat(objet);
						// A TreeSet both sorts the chunk and drops identical triples within that
						// chunk.
						set.add(toWrite);
					}

					// A cut happens when a complete triple lands on a multiple of max_size; the
					// final write below catches the remainder.
					if (i % max_size == 0) {
						file_nb++;
						Utilities.write_intermediate_result_s_o_set(file_nb, set,
								main_directory.concat("//tmp//subject//"));
						set.clear();
					}
				}
			}
			// save part if not saved
			file_nb++;
			Utilities.write_intermediate_result_s_o_set(file_nb, set, main_directory.concat("//tmp//subject//"));
			set.clear();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Merges the subject chunk files into one globally sorted ordered_file_subject.txt, so all
	 * lines for one subject and domain become adjacent. Ordering is by String.compareTo, so
	 * predicate ids sort as text ("10" before "2") within a subject.
	 */
	public static void create_ordered_file_subject(String database, String main_directory, int max_size)
			throws IOException {
		String saved_path = main_directory.concat("//ordered_file_subject.txt");
		//// step 1
		create_many_files_subject(database, main_directory, max_size);
		//// step 2: check and insert in external file
		List<String> files_list = new ArrayList<String>();
		Utilities.listFilesForFolder(new File(main_directory.concat("//tmp//subject")), files_list);
		Integer i = 0;

		// pointer iterators to many files tmp.
		HashMap<Integer, Pointer> map = new HashMap<Integer, Pointer>();
		for (String s : files_list) {
			i++;
			map.put(i, new Pointer(s));
		}

		File file = new File(saved_path);
		FileWriter fr = new FileWriter(file, true);
		BufferedWriter bw = new BufferedWriter(fr);
		i = 1;
		Set<String> lines = new LinkedHashSet<String>();
		while (!Utilities.areAllEmpty(map)) {
			boolean is_first = true;
			String toCompare = "";
			HashSet<Integer> keySet = new HashSet<Integer>();
			// get all to compare and save index
			Pointer p;
			for (Integer key : map.keySet()) {
				p = map.get(key);
				if (!p.isEmpty()) {
					if (is_first) {
						is_first = false;
						toCompare = p.getLastString();
						keySet.add(key);
					} else {
						if (toCompare.compareTo(p.getLastString()) == 0) {
							keySet.add(key);
						} else if (toCompare.compareTo(p.getLastString()) > 0) {
							keySet.clear();
							keySet.add(key);
							toCompare = p.getLastString();
						}
					}
				}
			}
			Pointer temp_pointer;
			// Unlike the string merge, every tied reader contributes its line, so the
			// LinkedHashSet is what collapses identical lines coming from different chunks in the
			// same round.
			for (Integer key : keySet) {
				temp_pointer = map.get(key);
				lines.add(temp_pointer.getLastString().concat("\n"));
				i++;

				// advance
				temp_pointer.advance();
				map.put(key, temp_pointer);
				// Here i counts emitted lines and starts at 1, so the first flush happens after
				// max_size - 1 lines; the append-mode writer makes reruns extend the file.
				if (i % max_size == 0) {
					Utilities.saveSet(lines, bw);
					lines.clear();
				}
			}

		}
		Utilities.saveSet(lines, bw);
		lines.clear();
		bw.flush();
		bw.close();
	}

	/**
	 * Same merge as for subjects, over tmp/object, producing ordered_file_object.txt grouped by
	 * "object\trange".
	 */
	public static void create_ordered_file_object(String database, String main_directory, int max_size)
			throws IOException {
		String saved_path = main_directory.concat("//ordered_file_object.txt");
		//// step 1
		create_many_files_object(database, main_directory, max_size);
		//// step 2: check and insert in external file
		List<String> files_list = new ArrayList<String>();
		Utilities.listFilesForFolder(new File(main_directory.concat("//tmp//object")), files_list);
		Integer i = 0;

		// pointer iterators to many files tmp.
		HashMap<Integer, Pointer> map = new HashMap<Integer, Pointer>();
		for (String s : files_list) {
			i++;
			map.put(i, new Pointer(s));
		}

		File file = new File(saved_path);
		FileWriter fr = new FileWriter(file, true);
		BufferedWriter bw = new BufferedWriter(fr);
		i = 1;
		Set<String> lines = new LinkedHashSet<String>();
		while (!Utilities.areAllEmpty(map)) {
			boolean is_first = true;
			String toCompare = "";
			HashSet<Integer> keySet = new HashSet<Integer>();
			// get all to compare and save index
			Pointer p;
			for (Integer key : map.keySet()) {
				p = map.get(key);
				if (!p.isEmpty()) {
					if (is_first) {
						is_first = false;
						toCompare = p.getLastString();
						keySet.add(key);
					} else {
						if (toCompare.compareTo(p.getLastString()) == 0) {
							keySet.add(key);
						} else if (toCompare.compareTo(p.getLastString()) > 0) {
							keySet.clear();
							keySet.add(key);
							toCompare = p.getLastString();
						}
					}
				}
			}
			Pointer temp_pointer;
			for (Integer key : keySet) {
				temp_pointer = map.get(key);
				lines.add(temp_pointer.getLastString().concat("\n"));
				i++;

				// advance
				temp_pointer.advance();
				map.put(key, temp_pointer);
				if (i % max_size == 0) {
					Utilities.saveSet(lines, bw);
					lines.clear();
				}
			}

		}
		Utilities.saveSet(lines, bw);
		lines.clear();
		bw.flush();
		bw.close();
	}

	/**
	 * Mirror of create_many_files_subject with the roles swapped: each line is
	 * "object\trange\tpredicateId\tsubject", with range taken from column 2 of predicates.txt, so
	 * object heads can be grouped like subject heads.
	 */
	public static void create_many_files_object(String database, String main_directory, int max_size) {
		HashMap<String, String> predicate_index_map = Utilities
				.read_string_string_map(main_directory.concat("//predicate_index.txt"), "\t", 0, 1);
		// Column 2 of predicates.txt is schema column 1, the object-side type also tested for
		// "string" elsewhere.
		Map<String, String> predicate_map = Utilities.read_string_string_map(main_directory.concat("//predicates.txt"),
				"\t", 0, 2);

		new File(main_directory.concat("//tmp//object")).mkdirs();

		String line;
		TreeSet<String> set = new TreeSet<String>();
		System.out.println("Generation of files of size :" + max_size + " to create later the string index");
		BufferedReader br = null;
		FileReader fr = null;

		int i = 0;
		int file_nb = 0;

		try {
			br = new BufferedReader(new FileReader(database));
			while ((line = br.readLine()) != null) {
				Triple t = new Triple(line);
				i = Utilities.print_progression(i, max_size);

				if (t.getIs_complete()) {
					String objet = Utilities.trim_quotations(t.getObject());
					String toWrite = objet.concat("\t")
							.concat(predicate_map.get(predicate_index_map.get(t.getPredicate()))).concat("\t")
							.concat(predicate_index_map.get(t.getPredicate())).concat("\t").concat(t.getSubject());
					set.add(toWrite);

					if (i % max_size == 0) {
						file_nb++;
						Utilities.write_intermediate_result_s_o_set(file_nb, set,
								main_directory.concat("//tmp//object//"));
						set.clear();
					}
				}
			}
			// save part if not saved
			file_nb++;
			Utilities.write_intermediate_result_s_o_set(file_nb, set, main_directory.concat("//tmp//object//"));
			set.clear();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Computes per-predicate-set triple and head counts for both ordered files and saves them as
	 * the spo and ops segment indexes, which assign the segment ids used by every later step.
	 */
	public static void create_segment_index_files(String main_directory) {
		SegmentStatistics segment_statistics_spo = createSegmentSizeMap(main_directory, "ordered_file_subject.txt");
		Map<String, Integer> spo_map = segment_statistics_spo.getSegment_map();
		Map<String, Integer> spo_datastar_map = segment_statistics_spo.getDatastar_map();
		System.out.println("Index of subjects loaded");
		SegmentStatistics segment_statistics_ops = createSegmentSizeMap(main_directory, "ordered_file_object.txt");
		Map<String, Integer> ops_map = segment_statistics_ops.getSegment_map();
		Map<String, Integer> ops_datastar_map = segment_statistics_ops.getDatastar_map();
		System.out.println("Index of predicates loaded");
		Utilities.saveSegmentMap(spo_map, main_directory.concat("//tmp//spo_index.txt"), 1, spo_datastar_map);
		System.out.println("Index of subjects saved");
		// The ops numbering starts at one past the number of distinct spo predicate sets, so spo
		// and ops segments get different ids and can share the results folder.
		Utilities.saveSegmentMap(ops_map, main_directory.concat("//tmp//ops_index.txt"), spo_map.size() + 1,
				ops_datastar_map);
		System.out.println("Index of objects saved");

	}

	/**
	 * Walks a file already sorted by its first two columns, treats each run of lines with the same
	 * "entity\ttype" as one head, and records that head under the string built from its set of
	 * predicate ids. segment_map sums triples per set and datastar_map counts heads per set. Two
	 * heads each with predicates {1,2} over 4 lines give one key with 4 triples and 2 heads.
	 */
	public static SegmentStatistics createSegmentSizeMap(String main_directory, String file) {
		BufferedReader br = null;
		FileReader fr = null;
		String[] array;
		String line;
		Set<Integer> set = new TreeSet<Integer>();
		Map<String, Integer> segment_map = new HashMap<String, Integer>();
		Map<String, Integer> datastar_map = new HashMap<String, Integer>();
		int i = 0, ds_nb = 0;
		try {
			br = new BufferedReader(new FileReader(main_directory.concat("//").concat(file)));
			String key, subject = "";
			boolean first_line = true;
			Integer line_nb = 0;
			while ((line = br.readLine()) != null) {
				line_nb++;
				array = line.split("\t");
				if (first_line) {
					first_line = false;
					subject = array[0].concat("\t").concat(array[1]);
					// The TreeSet keeps the predicate ids sorted and unique, so heads with the
					// same predicates in any order map to the same key.
					set.add(Integer.parseInt(array[2]));
					i++;
				} else {
					if (subject.equals(array[0].concat("\t").concat(array[1]))) {
						i++;
						set.add(Integer.parseInt(array[2]));
					} else {
						// A head boundary: the finished head's line count i is added to whatever
						// its predicate set already had.
						key = Utilities.getStringFromIntSet(set);
						if (segment_map.containsKey(key)) {
							i = i + segment_map.get(key);
							segment_map.put(key, i);
						} else {
							segment_map.put(key, i);
						}
						if (datastar_map.containsKey(key)) {
							ds_nb = datastar_map.get(key) + 1;
							datastar_map.put(key, ds_nb);
						} else {
							datastar_map.put(key, 1);
						}
						// Restarts the count at 1 because the current line already belongs to the
						// new head.
						i = 1;
						set.clear();
						subject = array[0].concat("\t").concat(array[1]);
						set.add(Integer.parseInt(array[2]));
					}
				}
			}
			// The last head has no following line to close it, so it is recorded here; on an empty
			// file this records the empty set with 0 triples and 1 head.
			key = Utilities.getStringFromIntSet(set);
			if (segment_map.containsKey(key)) {
				i = i + segment_map.get(key);
				segment_map.put(key, i);
			} else {
				segment_map.put(key, i);
			}
			if (datastar_map.containsKey(key)) {
				ds_nb = datastar_map.get(key) + 1;
				datastar_map.put(key, ds_nb);
			} else {
				datastar_map.put(key, 1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return new SegmentStatistics(segment_map, datastar_map);
	}

	/**
	 * Writes predicates.txt as "id\tpredicate\tschemaCol1\tschemaCol2", joining
	 * predicate_index.txt with the schema. Later steps read column 2 as range and column 3 as
	 * domain.
	 */
	public static void generate_predicates_file(String main_directory, String pred_type_schema) {
		HashMap<String, String> predicate_type_map_1 = Utilities.read_string_string_map(pred_type_schema, "\t", 0, 1);
		HashMap<String, String> predicate_type_map_2 = Utilities.read_string_string_map(pred_type_schema, "\t", 0, 2);
		HashMap<String, String> predicate_index = Utilities
				.read_string_string_map(main_directory.concat("//predicate_index.txt"), "\t", 0, 1);

		BufferedWriter bw = null;

		try {
			bw = new BufferedWriter(new FileWriter(main_directory.concat("//predicates.txt")));

			for (String predicate : predicate_index.keySet()) {
				// A predicate absent from the schema makes concat(null) throw; the exception is
				// printed and only that predicate's line is skipped.
				try {
					bw.write(predicate_index.get(predicate).concat("\t").concat(predicate).concat("\t")
							.concat(predicate_type_map_1.get(predicate)).concat("\t")
							.concat(predicate_type_map_2.get(predicate)).concat("\n"));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (bw != null)
					bw.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Assigns every subject head and then every object head to a segment id and writes the head
	 * files, splitting any segment that grows past max_size_segment triples.
	 */
	public static void create_heads_segment_id(String main_directory, Integer max_size, Integer max_size_segment) {
		String index_spo = main_directory.concat("//tmp//spo_index.txt");
		String index_ops = main_directory.concat("//tmp//ops_index.txt");

		String head_spo_file = main_directory.concat("//tmp//head_spo.txt");
		String head_ops_file = main_directory.concat("//tmp//head_ops.txt");

		Map<Integer, String> spo_map = Utilities.read_int_string_map(index_spo, ";", 0, 1);
		Map<Integer, String> ops_map = Utilities.read_int_string_map(index_ops, ";", 0, 1);

		// The ops index holds the highest ids after the offset from create_segment_index_files, so
		// new ids start above every existing one.
		Integer max_key = Collections.max(ops_map.keySet());

		// The returned maximum is passed into the ops call so split ids from both passes never
		// collide.
		max_key = create_head_segment(main_directory, "ordered_file_subject.txt", index_spo, head_spo_file, max_size,
				max_key, spo_map, max_size_segment);
		create_head_segment(main_directory, "ordered_file_object.txt", index_ops, head_ops_file, max_size, max_key,
				ops_map, max_size_segment);
	}

	/**
	 * Reads an ordered file head by head, maps each head's predicate set to its segment id through
	 * the index file, and writes "entity\ttype\tsegmentId" lines to saved_file in batches. A
	 * segment whose accumulated triple count already exceeds limit_size_per_segment gets a new id
	 * max_key+1, and later heads with that set go to the new id. If any split happened, the index
	 * file is rewritten with the per-id counts and the split pairs are appended to
	 * tmp/big_segments.txt. Returns the largest id used.
	 */
	public static Integer create_head_segment(String main_directory, String file, String index_file, String saved_file,
			Integer max_size, Integer max_k, Map<Integer, String> key_string_map, Integer limit_size_per_segment) {
		int nb_triples = 0;

		Map<Integer, Integer> segment_size_map = new TreeMap<Integer, Integer>();
		Map<Integer, Integer> segment_datastar_map = new TreeMap<Integer, Integer>();
		Map<String, String> old_key_new_id_map = new HashMap<String, String>();
		Map<String, String> new_id_old_id_map = new HashMap<String, String>();
		Integer id_segment;
		Integer max_key = max_k;

		BufferedReader br = null;
		FileReader fr = null;
		String[] array;
		String id, line;
		Set<Integer> set = new TreeSet<Integer>();
		// Reads the index with columns swapped, giving predicate-set string to segment id, so the
		// key built from a head's TreeSet finds its id.
		Map<String, String> segment_map = Utilities.read_string_string_map(index_file, ";", 1, 0);
		ArrayList<String> lines_list = new ArrayList<String>();

		BufferedWriter bw = null;
		Map<String, String> string_map = null;
		int j = 0;
		// i counts emitted heads from 1 and drives the batch writes; j is only the progress
		// counter.
		int i = 1;
		String subject = "", key, lowest = "", highest = "";
		boolean first_line = true;
		try {
			br = new BufferedReader(new FileReader(main_directory.concat("//").concat(file)));

			bw = new BufferedWriter(new FileWriter(saved_file));

			while ((line = br.readLine()) != null) {
				j = Utilities.print_progression(j, max_size);
				array = line.split("\t");
				// highest follows the last entity read, and together with lowest it bounds the
				// string_index range loaded for each batch.
				highest = array[0].concat("\t").concat(array[1]);
				if (first_line) {
					first_line = false;
					subject = array[0].concat("\t").concat(array[1]);
					lowest = subject;
					set.add(Integer.parseInt(array[2]));
					nb_triples++;
				} else {
					if (subject.equals(array[0].concat("\t").concat(array[1]))) {
						nb_triples++;
						highest = array[0].concat("\t").concat(array[1]);
						set.add(Integer.parseInt(array[2]));
					} else {
						// look up the segment id of this set of predicates
						key = Utilities.getStringFromIntSet(set);
						if (segment_map.containsKey(key)) {
							id = segment_map.get(key);
							// Once a set has been split, its newest id replaces the original, so
							// further heads join the newest piece.
							if (old_key_new_id_map.containsKey(key)) {
								id = old_key_new_id_map.get(key);
							}
							id_segment = Integer.parseInt(id);

							if (segment_size_map.containsKey(id_segment) && segment_datastar_map.containsKey(id_segment)) {
								// The limit is tested before adding the head, so a piece can end
								// above the limit by one head: with a limit of 100, 90 triples
								// plus a head of 20 gives 110 in the same id, and the next head
								// opens a new id.
								if (segment_size_map.get(id_segment) > limit_size_per_segment) {
									max_key++;
									old_key_new_id_map.put(key, max_key.toString());
									id_segment = max_key;
									new_id_old_id_map.put(id_segment.toString(), segment_map.get(key));
									id = id_segment.toString();
									segment_size_map.put(id_segment, nb_triples);
									// The new piece starts with this head's triples and one head.
									segment_datastar_map.put(id_segment, 1);
								} else {
									segment_size_map.put(id_segment, segment_size_map.get(id_segment) + nb_triples);
									segment_datastar_map.put(id_segment, segment_datastar_map.get(id_segment) + 1);
								}
							} else {
								segment_size_map.put(id_segment, nb_triples); // nb of triples per subject.
								segment_datastar_map.put(id_segment, 1); // 1 datastar per set.
							}
							// Heads whose set is missing from the index are only reported and
							// produce no line.
							lines_list.add(subject.concat("\t").concat(id));
							i++;
						} else {
							System.err.println("Error in this line, segment not found in map: " + line);
						}
						// The current line starts the next head, so its triple count begins at 1.
						nb_triples = 1;
						set.clear();
						subject = array[0].concat("\t").concat(array[1]);
						set.add(Integer.parseInt(array[2]));
					}
				}
				// The i++ inside moves i off the multiple so later lines of the same head, which
				// leave i unchanged, do not trigger a second write.
				if (i % max_size == 0) {
					i++;
					// read map
					string_map = Utilities.get_map_string(main_directory.concat("//string_index.txt"),
							lowest.split("\t")[0], highest.split("\t")[0]);
					Utilities.saveArrayList_wMap(lines_list, bw, string_map);
					// The next batch's string range starts at the entity of the line that opened
					// it.
					lowest = array[0].concat("\t").concat(array[1]);
					string_map.clear();
					lines_list.clear();
				}
			}
			// last segment in part
			// get segment id
			key = Utilities.getStringFromIntSet(set);
			// Closes the final head the same way the loop closes a head at a boundary, then writes
			// the remaining batch.
			if (segment_map.containsKey(key)) {

				id = segment_map.get(key);
				if (old_key_new_id_map.containsKey(key)) {
					id = old_key_new_id_map.get(key);
				}
				id_segment = Integer.parseInt(id);

				if (segment_size_map.containsKey(id_segment) && segment_datastar_map.containsKey(id_segment)) {
					if (segment_size_map.get(id_segment) > limit_size_per_segment) {
						max_key++;
						old_key_new_id_map.put(key, max_key.toString());
						id_segment = max_key;
						new_id_old_id_map.put(id_segment.toString(), segment_map.get(key));
						id = id_segment.toString();
						segment_size_map.put(id_segment, nb_triples);
						segment_datastar_map.put(id_segment, 1);
					} else {
						segment_size_map.put(id_segment, segment_size_map.get(id_segment) + nb_triples);
						segment_datastar_map.put(id_segment, segment_datastar_map.get(id_segment) + 1);
					}
				} else {
					segment_size_map.put(id_segment, nb_triples); // nb of
																	// triples
																	// per
																	// subject.
					segment_datastar_map.put(id_segment, 1); // 1 datastar per
																// set.
				}
				lines_list.add(subject.concat("\t").concat(id));
				i++;
			} else {
				System.err.println("Error in this line, segment not found in map: " + line);
			}
			// read map
			string_map = Utilities.get_map_string(main_directory.concat("//string_index.txt"), lowest.split("\t")[0],
					highest.split("\t")[0]);
			Utilities.saveArrayList_wMap(lines_list, bw, string_map);
			string_map.clear();
			lines_list.clear();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
				if (bw != null)
					bw.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// critical savings
		if (new_id_old_id_map.size() > 0) {
			System.out.println("Rewriting indexes");
			BufferedWriter rewrite_bw = null;
			try {
				// Append mode, so the spo and ops calls both add their "newId\toriginalId" pairs
				// to the same file.
				bw = new BufferedWriter(new FileWriter(main_directory.concat("//tmp//big_segments.txt"), true));
				rewrite_bw = new BufferedWriter(new FileWriter(index_file));

				// TreeMap keys come out in ascending id order, and only ids that received at least
				// one head are written.
				for (Integer s : segment_size_map.keySet()) {
					if (new_id_old_id_map.containsKey(s.toString())) {
						// A split id reuses the predicate-set text of its original id, looked up
						// through new_id_old_id_map, and gets its own size and head counts.
						rewrite_bw.write(s.toString()
								.concat(";").concat(key_string_map
										.get(Integer.parseInt(new_id_old_id_map.get(s.toString()))))
								.concat(";").concat(segment_size_map.get(s).toString()).concat(";")
								.concat(segment_datastar_map.get(s).toString()).concat("\n"));
						// writes in order
						bw.write(s.toString().concat("\t").concat(new_id_old_id_map.get(s.toString())).concat("\n"));
					} else {
						rewrite_bw.write(s.toString().concat(";").concat(key_string_map.get(s)).concat(";")
								.concat(segment_size_map.get(s).toString()).concat(";")
								.concat(segment_datastar_map.get(s).toString()).concat("\n"));
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bw != null)
						bw.close();
					if (rewrite_bw != null)
						rewrite_bw.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return max_key;
	}

	/**
	 * Streams ordered_file_subject.txt and, for each triple, finds which chunk of the spo and ops
	 * head files holds its subject key and its object key, grouping those keys per chunk. Every
	 * limit lines, the collected lines and keys go to create_dictionary_and_data, which appends to
	 * the results files.
	 */
	public static void get_data_and_dictionary(String main_directory, int limit, int max_size) {

		Map<Integer, IndexEntry> index_subjects_map = Utilities
				.load_index_spo_ops(main_directory.concat("//tmp//string_spo_index.txt"));
		Map<Integer, IndexEntry> index_objects_map = Utilities
				.load_index_spo_ops(main_directory.concat("//tmp//string_ops_index.txt"));
		Map<String, String> predicate_map = Utilities
				.read_string_string_map(main_directory.concat("//predicates.txt"), "\t", 0, 2);
		ArrayList<String> temp_lines = new ArrayList<String>();
		HashMap<Integer, TreeSet<String>> temp_spo_map = new HashMap<Integer, TreeSet<String>>();
		HashMap<Integer, TreeSet<String>> temp_ops_map = new HashMap<Integer, TreeSet<String>>();
		int line_nb = 0;

		BufferedReader br = null;
		FileReader fr = null;
		String line = "";
		try {
			br = new BufferedReader(new FileReader(main_directory.concat("//").concat("ordered_file_subject.txt")));
			Integer chunk_sg1, chunk_sg2, chunk_sg3, chunk_sg4;
			while ((line = br.readLine()) != null) {
				line_nb = Utilities.print_progression(line_nb, max_size);
				temp_lines.add(line);
				String[] array = line.split("\t");
				// Lines with three or fewer fields are kept in temp_lines but get no chunk lookup.
				if (array.length > 3) {
					// sg1 and sg4 look in the spo head index for the subject key and the
					// "object\trange" key; sg2 and sg3 look in the ops head index for the same two
					// keys, so both the outgoing and incoming segments of each side can be
					// resolved.
					chunk_sg1 = Utilities.getIndexEntry(array[0].concat("\t").concat(array[1]), index_subjects_map);
					chunk_sg2 = Utilities.getIndexEntry(array[0].concat("\t").concat(array[1]), index_objects_map);
					chunk_sg3 = Utilities.getIndexEntry(array[3].concat("\t").concat(predicate_map.get(array[2])),
							index_objects_map);
					chunk_sg4 = Utilities.getIndexEntry(array[3].concat("\t").concat(predicate_map.get(array[2])),
							index_subjects_map);
					TreeSet<String> temp_set = null;
					// Only positive chunk numbers are recorded; grouping keys by chunk lets each
					// chunk of a head file be searched once for all its keys.
					if (chunk_sg1 > 0) {
						if (temp_spo_map.containsKey(chunk_sg1)) {
							temp_set = temp_spo_map.get(chunk_sg1);
							temp_set.add(array[0].concat("\t").concat(array[1]));
							temp_spo_map.put(chunk_sg1, temp_set);
						} else {
							temp_set = new TreeSet<String>();
							temp_set.add(array[0].concat("\t").concat(array[1]));
							temp_spo_map.put(chunk_sg1, temp_set);
						}
					}
					if (chunk_sg4 > 0) {
						if (temp_spo_map.containsKey(chunk_sg4)) {
							temp_set = temp_spo_map.get(chunk_sg4);
							temp_set.add(array[3].concat("\t").concat(predicate_map.get(array[2])));
							temp_spo_map.put(chunk_sg4, temp_set);
						} else {
							temp_set = new TreeSet<String>();
							temp_set.add(array[3].concat("\t").concat(predicate_map.get(array[2])));
							temp_spo_map.put(chunk_sg4, temp_set);
						}
					}

					if (chunk_sg2 > 0) {
						if (temp_ops_map.containsKey(chunk_sg2)) {
							temp_set = temp_ops_map.get(chunk_sg2);
							temp_set.add(array[0].concat("\t").concat(array[1]));
							temp_ops_map.put(chunk_sg2, temp_set);
						} else {
							temp_set = new TreeSet<String>();
							temp_set.add(array[0].concat("\t").concat(array[1]));
							temp_ops_map.put(chunk_sg2, temp_set);
						}
					}
					if (chunk_sg3 > 0) {
						if (temp_ops_map.containsKey(chunk_sg3)) {
							temp_set = temp_ops_map.get(chunk_sg3);
							temp_set.add(array[3].concat("\t").concat(predicate_map.get(array[2])));
							temp_ops_map.put(chunk_sg3, temp_set);
						} else {
							temp_set = new TreeSet<String>();
							temp_set.add(array[3].concat("\t").concat(predicate_map.get(array[2])));
							temp_ops_map.put(chunk_sg3, temp_set);
						}
					}
					// The batch check runs only for lines with more than three fields; whatever
					// remains after the loop is written by the call below.
					if (line_nb % limit == 0) {
						create_dictionary_and_data(temp_spo_map, temp_ops_map, index_subjects_map, index_objects_map,
								main_directory, temp_lines);
						temp_lines.clear();
						temp_spo_map.clear();
						temp_ops_map.clear();
						temp_set.clear();
					}
				}
			}
			create_dictionary_and_data(temp_spo_map, temp_ops_map, index_subjects_map, index_objects_map,
					main_directory, temp_lines);
			temp_lines.clear();
			temp_spo_map.clear();
			temp_ops_map.clear();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();

				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Resolves each line's subject and object to string ids and segment ids through the head
	 * files, then builds per-segment data and dictionary lines and appends them to results.
	 * Missing lookups fall back to "0", which sends the line to segment file 0.
	 */
	public static void create_dictionary_and_data(HashMap<Integer, TreeSet<String>> temp_spo_map,
			HashMap<Integer, TreeSet<String>> temp_ops_map, Map<Integer, IndexEntry> index_subjects_map,
			Map<Integer, IndexEntry> index_objects_map, String main_directory, ArrayList<String> lines) {

		Map<String, String> predicate_map = Utilities
				.read_string_string_map(main_directory.concat("//predicates.txt"), "\t", 0, 2);

		// Keys are "entity\ttype"; each StringEntry supplies a string id and a segment id.
		Map<String, StringEntry> spo_entry_map = get_string_entry_map(temp_spo_map, index_subjects_map,
				main_directory.concat("//tmp//head_spo.txt"));
		Map<String, StringEntry> ops_entry_map = get_string_entry_map(temp_ops_map, index_objects_map,
				main_directory.concat("//tmp//head_ops.txt"));

		HashMap<String, Set<String>> data_map = new HashMap<String, Set<String>>();
		HashMap<String, Set<String>> dic_map = new HashMap<String, Set<String>>();
		String s_id, o_id, s, p, o, sg1, sg2, sg3, sg4;
		for (String line : lines) {
			String[] array = line.split("\t");
			if (array.length > 3) {
				s = array[0];
				p = array[2];
				o = array[3];
				s_id = "0";
				sg1 = "0";
				if (spo_entry_map.containsKey(s.concat("\t").concat(array[1]))) {
					s_id = spo_entry_map.get(s.concat("\t").concat(array[1])).getString_id().toString();
					sg1 = spo_entry_map.get(s.concat("\t").concat(array[1])).getSegment_id().toString();
				} else {
					System.out.println("Something wrong with this line: sg1: " + line);
				}

				o_id = "0";
				// Objects of "string" range get the id from the ops head entry; any other object
				// keeps its literal value as o_id.
				if (predicate_map.get(p).equals("string")) {
					try {
						o_id = ops_entry_map.get(o.concat("\t").concat(predicate_map.get(p))).getString_id().toString();
					} catch (NullPointerException e) {
						e.printStackTrace();
						System.err.println(line);
					}
				} else {
					o_id = o;
				}
				sg3 = "0";
				if (ops_entry_map.containsKey(o.concat("\t").concat(predicate_map.get(p)))) {
					sg3 = ops_entry_map.get(o.concat("\t").concat(predicate_map.get(p))).getSegment_id().toString();
					if (sg3.equals("0")) {
						System.out.println(line);
					}
				} else {
					System.out.println("Something wrong with this line sg3:" + line);
				}

				sg2 = "0";
				if (ops_entry_map.containsKey(s.concat("\t").concat(array[1]))) {
					sg2 = ops_entry_map.get(s.concat("\t").concat(array[1])).getSegment_id().toString();
				}

				sg4 = "0";
				if (spo_entry_map.containsKey(o.concat("\t").concat(predicate_map.get(p)))) {
					sg4 = spo_entry_map.get(o.concat("\t").concat(predicate_map.get(p))).getSegment_id().toString();
				}

				Set<String> temp_list = null;

				if (data_map.containsKey(sg1)) {
					temp_list = data_map.get(sg1);
				} else {
					temp_list = new HashSet<String>();
				}
				// The subject's segment file gets the forward line "s_id sg2 p o_id sg3 sg4" and
				// the object's file gets the mirrored line. With s_id 10, sg1 2, o_id 20, sg3 7
				// and sg2 = sg4 = 0, 2.data gets "10 0 3 20 7 0" and 7.data gets "20 0 3 10 0 2"
				// for predicate 3.
				temp_list.add(s_id.concat(" ").concat(sg2).concat(" ").concat(p).concat(" ").concat(o_id).concat(" ")
						.concat(sg3).concat(" ").concat(sg4));
				data_map.put(sg1, temp_list);

				if (data_map.containsKey(sg3)) {
					temp_list = data_map.get(sg3);
				} else {
					temp_list = new HashSet<String>();
				}
				temp_list.add(o_id.concat(" ").concat(sg4).concat(" ").concat(p).concat(" ").concat(s_id).concat(" ")
						.concat(sg2).concat(" ").concat(sg1));
				data_map.put(sg3, temp_list);

				if (dic_map.containsKey(sg1)) {
					temp_list = dic_map.get(sg1);
				} else {
					temp_list = new HashSet<String>();
				}
				// Both segment dictionaries get the subject entry "id\ttext\tsg2\tsg1", plus the
				// object entry when the object is a string, so either file can decode the line it
				// holds.
				temp_list.add(s_id.concat("\t").concat(s).concat("\t").concat(sg2).concat("\t").concat(sg1));
				if (predicate_map.get(p).equals("string")) {
					temp_list.add(o_id.concat("\t").concat(o).concat("\t").concat(sg3).concat("\t").concat(sg4));
				}
				dic_map.put(sg1, temp_list);

				if (dic_map.containsKey(sg3)) {
					temp_list = dic_map.get(sg3);
				} else {
					temp_list = new HashSet<String>();
				}
				temp_list.add(s_id.concat("\t").concat(s).concat("\t").concat(sg2).concat("\t").concat(sg1));
				if (predicate_map.get(p).equals("string")) {
					temp_list.add(o_id.concat("\t").concat(o).concat("\t").concat(sg3).concat("\t").concat(sg4));
				}
				dic_map.put(sg3, temp_list);
			} else {
				System.out.println("Step 7: Line with error " + line);
			}
		}
		// Sets per segment drop duplicates within this batch only; the append-mode writes below
		// accumulate across batches.
		write_data_and_dictionary_to_file(main_directory, ".data", data_map);
		write_data_and_dictionary_to_file(main_directory, ".dic", dic_map);

		data_map.clear();
		dic_map.clear();
		spo_entry_map.clear();
		ops_entry_map.clear();

	}

	/**
	 * Merges, chunk by chunk, the entries Utilities.get_string_entry_map returns for the keys
	 * grouped under that chunk; a later chunk's entry for the same key replaces an earlier one.
	 */
	public static Map<String, StringEntry> get_string_entry_map(HashMap<Integer, TreeSet<String>> map,
			Map<Integer, IndexEntry> index_map, String file) {
		Map<String, StringEntry> entry_map = new HashMap<String, StringEntry>();
		IndexEntry indexEntry;
		for (Integer chunk : map.keySet()) {
			indexEntry = index_map.get(chunk);
			entry_map.putAll(Utilities.get_string_entry_map(file, indexEntry, map.get(chunk)));
		}
		return entry_map;

	}

	/**
	 * Appends each set to results/<key><extension>, so repeated batches for one segment extend the
	 * same file, and line order follows HashSet iteration.
	 */
	public static void write_data_and_dictionary_to_file(String main_directory, String extension,
			HashMap<String, Set<String>> map) {
		BufferedWriter bw = null;

		for (String file_name : map.keySet()) {
			try {
				File tempFile = new File(main_directory.concat("//results//").concat(file_name).concat(extension));

				// The writer is closed after each file, so one segment's failure is printed and
				// the loop moves on to the next segment.
				bw = new BufferedWriter(new FileWriter(tempFile, true));
				for (String line : map.get(file_name)) {
					bw.write(line.concat("\n"));
				}
				bw.flush();
				bw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands each results file whose second dot-separated part equals type (for example "7.data"
	 * for "data") to Utilities.external_merge_sort with a chunk size of 10,000,000. Files such as
	 * "spo_index.txt" are passed over.
	 */
	public static void remove_duplicates(String main_directory, String type) {
		List<String> files_list = new ArrayList<String>();
		Utilities.listFilesForFolder(new File(main_directory.concat("//results")), files_list);
		BufferedReader br = null;
		FileReader fr = null;
		BufferedWriter bw = null;
		for (String name : files_list) {
			if (new File(name).getName().split("\\.")[1].equals(type)) {
				try {
					br = new BufferedReader(new FileReader(name));

					Utilities.external_merge_sort(br, fr, name, 10000000, type);

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (br != null)
							br.close();

						if (fr != null)
							fr.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Writes results/<segmentId>.schema for every spo and ops segment. An spo file starts with the
	 * domain of its first predicate and lists each predicate as "p:range". An ops file starts with
	 * the range and lists "p:domain", describing heads seen from the object side.
	 */
	public static void generate_schema_files(String main_directory) {
		Map<String, String> predicate_range_map = Utilities
				.read_string_string_map(main_directory.concat("//predicates.txt"), "\t", 0, 2);
		Map<String, String> predicate_domain_map = Utilities
				.read_string_string_map(main_directory.concat("//predicates.txt"), "\t", 0, 3);
		List<String> lines = Utilities.getLinesList(main_directory.concat("//tmp//spo_index.txt"));
		BufferedWriter bw = null;
		for (String line : lines) {
			String[] array = line.split(";");
			try {
				// Rewrites rather than appends, so rerunning this step replaces each schema file
				// instead of growing it.
				bw = new BufferedWriter(new FileWriter(main_directory.concat("//results//").concat(array[0]).concat(".schema")));
				boolean is_first_line = true;

				// array[1] is the tab-joined predicate-id set; both the plain and the rewritten
				// index formats keep it in the second field.
				for (String p : array[1].split("\t")) {
					if (is_first_line) {
						bw.write(predicate_domain_map.get(p).concat("\n"));
						bw.write(p.concat(":").concat(predicate_range_map.get(p)).concat("\n"));
						is_first_line = false;
					} else {
						bw.write(p.concat(":").concat(predicate_range_map.get(p)).concat("\n"));
					}
				}
				bw.flush();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		lines = Utilities.getLinesList(main_directory.concat("//tmp//ops_index.txt"));
		for (String line : lines) {
			String[] array = line.split(";");
			try {
				bw = new BufferedWriter(new FileWriter(main_directory.concat("//results//").concat(array[0]).concat(".schema")));
				boolean is_first_line = true;

				for (String p : array[1].split("\t")) {
					if (is_first_line) {
						bw.write(predicate_range_map.get(p).concat("\n"));
						bw.write(p.concat(":").concat(predicate_domain_map.get(p)).concat("\n"));
						is_first_line = false;
					} else {
						bw.write(p.concat(":").concat(predicate_domain_map.get(p)).concat("\n"));
					}
				}
				bw.flush();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the segment indexes into results with fields swapped to "predicateSet;segmentId",
	 * copies predicates.txt, and writes type_per_segments.txt listing, for each domain and each
	 * range type, the spo and ops segment ids using it.
	 */
	public static void save_files_last_part(String main_directory) throws IOException {
		Map<String, String> predicate_range_map = Utilities
				.read_string_string_map(main_directory.concat("//predicates.txt"), "\t", 0, 2);
		Map<String, String> predicate_domain_map = Utilities
				.read_string_string_map(main_directory.concat("//predicates.txt"), "\t", 0, 3);
		Map<String, Set<String>> domain_map = new HashMap<String, Set<String>>();
		Map<String, Set<String>> range_map = new HashMap<String, Set<String>>();
		List<String> lines = Utilities.getLinesList(main_directory.concat("//tmp//spo_index.txt"));
		BufferedWriter bw = new BufferedWriter(new FileWriter(main_directory.concat("//results//spo_index.txt")));

		for (String line : lines) {
			// Only the first two fields are copied, so the size and head counts that a rewritten
			// index holds do not reach the results copy.
			String[] array = line.split(";");

			// write file spo_index.txt
			bw.write(array[1].concat(";").concat(array[0].concat("\n")));

			// A segment is listed under every domain and every range of its predicates; HashSets
			// keep each id once per type.
			for (String p : array[1].split("\t")) {
				Set<String> set = null;
				String r = predicate_range_map.get(p);
				String d = predicate_domain_map.get(p);

				// update range and domain maps
				if (domain_map.containsKey(d)) {
					set = domain_map.get(d);
				} else {
					set = new HashSet<String>();
				}
				set.add(array[0]);
				domain_map.put(d, set);

				if (range_map.containsKey(r)) {
					set = range_map.get(r);
				} else {
					set = new HashSet<String>();
				}
				set.add(array[0]);
				range_map.put(r, set);
			}
		}
		bw.flush();
		bw.close();

		// Separate maps for the ops side keep object-headed segments apart from subject-headed
		// ones in the summary.
		Map<String, Set<String>> domain_map_2 = new HashMap<String, Set<String>>();
		Map<String, Set<String>> range_map_2 = new HashMap<String, Set<String>>();

		lines = Utilities.getLinesList(main_directory.concat("//tmp//ops_index.txt"));
		bw = new BufferedWriter(new FileWriter(main_directory.concat("//results//ops_index.txt")));
		for (String line : lines) {
			String[] array = line.split(";");

			// write file ops_index.txt
			bw.write(array[1].concat(";").concat(array[0].concat("\n")));
			for (String p : array[1].split("\t")) {
				Set<String> set = null;
				String r = predicate_range_map.get(p);
				String d = predicate_domain_map.get(p);

				// update range and domain maps
				if (domain_map_2.containsKey(d)) {
					set = domain_map_2.get(d);
				} else {
					set = new HashSet<String>();
				}
				set.add(array[0]);
				domain_map_2.put(d, set);

				if (range_map_2.containsKey(r)) {
					set = range_map_2.get(r);
				} else {
					set = new HashSet<String>();
				}
				set.add(array[0]);
				range_map_2.put(r, set);
			}
		}
		bw.flush();
		bw.close();

		// The copy in results holds the same lines, ending with a newline per line.
		lines = Utilities.getLinesList(main_directory.concat("//predicates.txt"));
		bw = new BufferedWriter(new FileWriter(main_directory.concat("//results//predicates.txt")));
		for (String line : lines) {
			bw.write(line.concat("\n"));
		}
		bw.flush();
		bw.close();

		// save maps
		bw = new BufferedWriter(new FileWriter(main_directory.concat("//results//type_per_segments.txt")));
		// Each block lists a type as a tab-indented line followed by its segment ids, one per
		// line, in HashMap order.
		bw.write("----------Segment heads-----------------\n");
		bw.write("----------OPS-----------------\n");
		for (String s : domain_map_2.keySet()) {
			bw.write("\t" + s + "\n");
			for (String p : domain_map_2.get(s)) {
				bw.write(p.concat("\n"));
			}
		}
		bw.write("----------SPO-----------------\n");
		for (String s : domain_map.keySet()) {
			bw.write("\t" + s + "\n");
			for (String p : domain_map.get(s)) {
				bw.write(p.concat("\n"));
			}
		}
		bw.write("----------Segment predicates-----------------\n");
		bw.write("----------SPO-----------------\n");
		for (String s : range_map.keySet()) {
			bw.write("\t" + s + "\n");
			for (String p : range_map.get(s)) {
				bw.write(p.concat("\n"));
			}
		}
		bw.write("----------SPO-----------------\n");
		for (String s : range_map_2.keySet()) {
			bw.write("\t" + s + "\n");
			for (String p : range_map_2.get(s)) {
				bw.write(p.concat("\n"));
			}
		}
		bw.flush();
		bw.close();
	}
}
