/*
 * Orders dialog rows by ascending index, comparing explicitly so widely separated index values
 * cannot overflow as a subtraction would.
 */
package app.config.table;

import java.util.Comparator;

// 对话index比较器
final class DialogIndexComparator implements Comparator<DialogTable.DialogInfo> {

	@Override
	public int compare(DialogTable.DialogInfo o1, DialogTable.DialogInfo o2) {
		if (o1.index > o2.index) {
			return 1;
		} else if (o1.index < o2.index) {
			return -1;
		} else {
			return 0;
		}
	}	
}
