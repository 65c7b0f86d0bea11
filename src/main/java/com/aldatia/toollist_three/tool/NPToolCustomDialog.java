package com.aldatia.toollist_three.tool;

/**
 * ToolList 自訂對話框 (NPBoardFragment keeps a field of this type and shows none).
 */
public class NPToolCustomDialog {
}
