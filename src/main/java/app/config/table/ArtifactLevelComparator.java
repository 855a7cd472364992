/*
 * Orders ArtifactInfo rows by ascending level, for the sort in ArtifactTable.load.
 */
package app.config.table;

import java.util.Comparator;

final class ArtifactLevelComparator implements Comparator<ArtifactTable.ArtifactInfo> {
	@Override
	public int compare(ArtifactTable.ArtifactInfo o1, ArtifactTable.ArtifactInfo o2) {
		return o1.level > o2.level ? 1 : (o1.level < o2.level ? -1 : 0);
	}
}
