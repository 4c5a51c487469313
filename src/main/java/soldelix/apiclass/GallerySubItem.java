package soldelix.apiclass;

// 스냅샷 갤러리 항목 (AdminMyWorkSheetActivity.arrSnapshotList): 호출하는 멤버가 없다.
public class GallerySubItem {
}
