/*
 * Dialog-sized screen that creates a folder when oper is 1 (the default) or renames the folder
 * given by dirId for any other oper value. It rejects a blank name and a name already used by
 * another folder. On success it sets RESULT_OK and finishes, and the caller then reloads its list.
 */
package com.beldania.repeater.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.MyDir;

import java.util.List;

public class StudyMyMusicAddActivity extends Activity implements View.OnClickListener {

    private EditText txt_name;

    private int operate;

    private List<MyDir> myDirs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_my_music_add);
        initWindowSize();
        initView();
        // operate is read after the views are set up; it is only used in onClick.
        operate=getIntent().getIntExtra("oper",1);
        // Snapshot of existing folders, taken once and used for the duplicate-name check.
        myDirs = PlayerApp.getInstance().getDbHelper().getMyDirList();
    }

    private void initView() {
        txt_name = (EditText) findViewById(R.id.edit);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void initWindowSize() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int height=display.getHeight();
        int width=display.getWidth();
        // For example, a display 1920 high gives 768 and one 480 high gives 288; a width of 1080
        // gives 864.
        lp.height = (int) (height>480?height*0.4:height*0.6); // 高度超过480时取屏幕的0.4，否则取0.6
        lp.width = (int) (width*0.8); // 宽度设置为屏幕的0.8
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed first, so input made only of spaces counts as empty.
        String dirName=txt_name.getText().toString().trim();
        if("".equals(dirName)){
            Toast.makeText(this,"请输入文件夹名称！",Toast.LENGTH_SHORT).show();
        }else{
            if(operate==1){
                // Names are compared exactly with equals, so names that differ only in case are
                // allowed.
                for(MyDir dir:myDirs){
                    if(dir.getName().equals(dirName)){
                        Toast.makeText(this,"该文件夹已存在，请输入其他名称！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                PlayerApp.getInstance().getDbHelper().addMyMusicDir(dirName);
            }else{
                int dirId=getIntent().getIntExtra("dirId",0);
                for(MyDir dir:myDirs){
                    // The folder being renamed is skipped, so keeping its current name is
                    // accepted.
                    if(dir.getId()!=dirId&&dir.getName().equals(dirName)){
                        Toast.makeText(this,"该文件夹已存在，请输入其他名称！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The rename is written through updateMyMusic with the folder id and the new name.
                PlayerApp.getInstance().getDbHelper().updateMyMusic(dirId,dirName);
            }
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
}
