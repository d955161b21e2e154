/*
 * Runs App.main end to end on small N-Triples data written to a temporary folder with a matching
 * schema, then rebuilds the triples from the result files and compares them with the input. Input
 * lines go through triples(), which strips literal quotes and drops lines that do not split into
 * four tokens. Output goes through read_back(), which joins the subject index, the predicate list,
 * and each segment's .data lines and .dic dictionary. Further checks cover key order and
 * duplicates in the segment files, the split of an oversized segment, and the counts printed by
 * friend_of.
 */
package principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String AGE = "<http://ex.org/age>";

	// 40 people with a name, an age, most with a friend among them (an IRI object that is also a subject),
	// some with a score, whose values are ages too
	static List<String> people() {
		List<String> nt = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			String s = "<http://ex.org/p" + i + ">";
			nt.add(s + " <http://ex.org/name> \"Name" + i + "\" .");
			// Ages cycle through 20 to 26 by i mod 7; for example, i = 11 gives 24.
			nt.add(s + " " + AGE + " \"" + (20 + i % 7) + "\" .");
			// Thirty of the 40 people get a knows triple, and the friend index i * 7 mod 40 stays
			// inside 0 to 39; for example, i = 3 knows p21.
			if (i % 4 != 0)
				nt.add(s + " <http://ex.org/knows> <http://ex.org/p" + (i * 7 % 40) + "> .");
			// Only i = 0, 5, ..., 35 get a score, valued 24 + i mod 3, so scores 24, 25 and 26 all
			// occur (from i = 0, 10 and 5).
			if (i % 5 == 0)
				nt.add(s + " <http://ex.org/score> \"" + (24 + i % 3) + "\" .");
		}
		return nt;
	}

	/**
	 * Writes db.nt and db.schema side by side under the temporary root, then passes the base path,
	 * the output folder and the two size limits to App.main as strings.
	 */
	void run(String out, List<String> nt, String max_size, String max_size_segment) throws IOException {
		File db = new File(tmp.getRoot(), "db");
		Files.write(new File(db.getPath() + ".nt").toPath(), nt);
		Files.writeString(new File(db.getPath() + ".schema").toPath(), "<http://ex.org/name>\tstring\tstring\n" + AGE
				+ "\tint\tstring\n<http://ex.org/knows>\tstring\tstring\n<http://ex.org/score>\tint\tstring\n");
		App.main(new String[] { db.getPath(), out, max_size, max_size_segment });
	}

	static List<String> results(File out, String name) throws IOException {
		return Files.readAllLines(new File(out, "results/" + name).toPath());
	}

	static Set<String> triples(List<String> nt) {
		Set<String> set = new HashSet<String>();
		for (String line : nt) {
			// Splitting on single spaces gives four tokens only when no literal holds a space, so
			// "this line is no triple" (five tokens) and "<a> <b>" (two tokens) are left out.
			String[] a = line.split(" ");
			if (a.length == 4)
				set.add(a[0] + " " + a[1] + " " + (a[2].startsWith("\"") ? a[2].substring(1, a[2].lastIndexOf('"')) : a[2]));
		}
		return set;
	}

	// the triples read back from the subject segments' .data lines (s_id sg2 p o_id sg3 sg4) and .dic files
	static Set<String> read_back(File out) throws IOException {
		Map<String, String[]> predicates = new HashMap<String, String[]>();
		for (String line : results(out, "predicates.txt"))
			predicates.put(line.split("\t")[0], line.split("\t"));
		Set<String> set = new HashSet<String>();
		for (String line : results(out, "spo_index.txt")) {
			// Each index line is key;segment id, and the segment id names that segment's .data and
			// .dic files.
			String id = line.split(";")[1];
			Map<String, String> dic = new HashMap<String, String>();
			for (String d : results(out, id + ".dic"))
				dic.put(d.split("\t")[0], d.split("\t")[1]);
			for (String d : results(out, id + ".data")) {
				String[] a = d.split(" ");
				// Column three of a predicates.txt line is the object type. For string, the object
				// column is a dictionary id resolved through the segment's .dic; otherwise, as for
				// age, the number is the value itself.
				String[] p = predicates.get(a[2]);
				set.add(dic.get(a[0]) + " " + p[1] + " " + (p[2].equals("string") ? dic.get(a[3]) : a[3]));
			}
		}
		return set;
	}

	@Test
	public void pipeline_gives_back_every_triple_sorted_and_splits_big_segments() throws IOException {
		List<String> nt = people();
		// The bad line sits in the middle of the input, so the pipeline must skip it without
		// losing the triples after it; triples() drops it too.
		nt.add(20, "this line is no triple");
		File out = new File(tmp.newFolder("run.1"), "out");
		// Limits of 25 and 30 are small enough to force a split of the largest subject segment.
		run(out.getPath(), nt, "25", "30");

		assertEquals(triples(nt), read_back(out));
		// Within every segment file, the leading key (read up to the first space or tab) must
		// never decrease, and no line may repeat.
		for (File f : new File(out, "results").listFiles((d, n) -> n.endsWith(".data") || n.endsWith(".dic"))) {
			List<String> lines = Files.readAllLines(f.toPath());
			List<Integer> keys = new ArrayList<Integer>();
			for (String line : lines)
				keys.add(Integer.parseInt(line.split("[ \t]")[0]));
			List<Integer> sorted = new ArrayList<Integer>(keys);
			sorted.sort(Comparator.naturalOrder());
			assertEquals(f.getName(), sorted, keys);
			assertEquals(f.getName(), new HashSet<String>(lines).size(), lines.size());
		}
		// 24 subjects share name, age and knows: 72 triples, too many for one segment of 30
		String split_id = Files.readAllLines(new File(out, "tmp/big_segments.txt").toPath()).get(0).split("\t")[0];
		// The first listed big segment must still be named by some line of the subject index after
		// the split.
		assertTrue(results(out, "spo_index.txt").stream().anyMatch(l -> l.endsWith(";" + split_id)));
	}

	@Test
	public void blank_nodes_stay_distinct() throws IOException {
		// Nodes _:b1, _:b2 and _:b3 must come back as separate nodes, and the two-term line is
		// skipped on both sides.
		List<String> nt = List.of("_:b1 <http://ex.org/knows> _:b2 .", "_:b1 <http://ex.org/name> \"Blank\" .",
				"<a> <b>", "<http://ex.org/alice> <http://ex.org/knows> _:b3 .");
		File out = new File(tmp.getRoot(), "out");
		run(out.getPath(), nt, "1000", "1000");

		assertEquals(triples(nt), read_back(out));
	}

	@Test
	public void typed_and_tagged_literals_keep_their_values() throws IOException {
		List<String> nt = List.of("_:b1 <http://ex.org/name> \"Blank\"^^<http://www.w3.org/2001/XMLSchema#string> .",
				"_:b1 " + AGE + " \"31\"^^<http://www.w3.org/2001/XMLSchema#integer> .",
				"<http://ex.org/alice> <http://ex.org/name> \"Alice\"@en .",
				"<http://ex.org/alice> " + AGE + " \"30\"^^<http://www.w3.org/2001/XMLSchema#integer> .");
		File out = new File(tmp.getRoot(), "out");
		run(out.getPath(), nt, "1000", "1000");

		// Datatypes and language tags are expected to be dropped: the int ages keep their numbers,
		// and the string names keep only their text.
		assertEquals(Set.of("_:b1 <http://ex.org/name> Blank", "_:b1 " + AGE + " 31",
				"<http://ex.org/alice> <http://ex.org/name> Alice", "<http://ex.org/alice> " + AGE + " 30"),
				read_back(out));
	}

	@Test
	public void friend_of_counts_the_predicate_in_each_object_segment() throws IOException {
		// the folder that friend_of names, under the working directory
		File out = new File("D:\\BD\\100\\1m");
		// Clears any earlier run; walking in reverse order deletes files before the folders that
		// hold them.
		if (out.exists())
			try (Stream<Path> walk = Files.walk(out.toPath())) {
				walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		List<String> nt = people();
		run(out.getPath(), nt, "1000", "1000");

		Map<String, String> index = new HashMap<String, String>();
		for (String line : results(out, "predicates.txt"))
			index.put(line.split("\t")[1], line.split("\t")[0]);
		// Maps each object token to the sorted ids of the predicates that point to it; this set,
		// turned into a string, is the key looked up in ops_index.txt.
		Map<String, TreeSet<Integer>> predicates_of = new HashMap<String, TreeSet<Integer>>();
		for (String line : nt)
			predicates_of.computeIfAbsent(line.split(" ")[2], k -> new TreeSet<Integer>())
					.add(Integer.parseInt(index.get(line.split(" ")[1])));
		Map<String, String> segment_of = new HashMap<String, String>();
		for (String line : results(out, "ops_index.txt"))
			segment_of.put(line.split(";")[0], line.split(";")[1]);
		// ages 24 to 26 are scores too: two object segments hold age
		Map<Integer, Integer> expected = new TreeMap<Integer, Integer>();
		// Counts age triples per object segment. Values 24 to 26 occur 6 + 5 + 5 = 16 times and
		// the other ages 24 times, so two lines are expected, with counts 16 and 24.
		for (String line : nt)
			if (line.split(" ")[1].equals(AGE))
				expected.merge(Integer.parseInt(
						segment_of.get(Utilities.getStringFromIntSet(predicates_of.get(line.split(" ")[2])))), 1,
						Integer::sum);
		assertEquals(2, expected.size());

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Since friend_of prints its result, standard output is captured here and restored in
		// finally even if the call throws.
		System.setOut(new PrintStream(printed));
		try {
			App.friend_of(index.get(AGE));
		} finally {
			System.setOut(stdout);
		}
		StringBuilder sb = new StringBuilder();
		for (Integer key : expected.keySet())
			sb.append(key).append("\t").append(expected.get(key)).append("\n");
		// The output must be one line of segment id, tab and count per segment, in ascending id
		// order as the TreeMap holds them.
		assertEquals(sb.toString(), printed.toString());
	}
}
