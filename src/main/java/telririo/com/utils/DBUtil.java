/*
 * Stores server data in local greenDAO tables through the DaoSession held by AppApplication:
 * channel spinner entries, content items, group rows and a user's saved items. Each write first
 * queries by id and inserts only when nothing matches, so rows already stored are kept rather than
 * overwritten. The list variants repeat that check for each element. The channel-wide deletes
 * clear SpinnerListEntity or ContentEntity rows by cid, and userContainer counts saved rows for a
 * uid and item id pair.
 */
package telririo.com.utils;

import java.util.List;

import telririo.com.app.AppApplication;
import telririo.com.entity.ContentEntity;
import telririo.com.entity.ContentEntityDao;
import telririo.com.entity.GroupList;
import telririo.com.entity.GroupListDao;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.entity.SpinnerListEntityDao;
import telririo.com.entity.UserSave;
import telririo.com.entity.UserSaveDao;

public class DBUtil {
    //新闻列表

    public static void insertOrReplace(SpinnerListEntity spinnerList){
        // The lookup by Id runs first; if a row already exists the incoming object is not written,
        // so changed fields from the server never reach the stored row.
        List<SpinnerListEntity> spinnerListEntities = AppApplication.getMyApplication().getDaoSession().
                getSpinnerListEntityDao().queryBuilder().where(SpinnerListEntityDao.Properties.Id.eq(spinnerList.getId())).list();
        if(spinnerListEntities == null || spinnerListEntities.size()<=0){
            AppApplication.getMyApplication().getDaoSession().getSpinnerListEntityDao().
                    insertOrReplace(spinnerList);
        }

    }

    /**
     * Each element costs one query and one write, with no surrounding transaction. An empty list
     * does nothing, and a null list throws at size(). An id repeated within the list is stored
     * once, from its first occurrence, because later copies find that row.
     */
    public static void insertOrReplaceIntx(List<SpinnerListEntity> spinnerLists){
        for(int i=0;i<spinnerLists.size();i++){
            List<SpinnerListEntity> spinnerListEntities = AppApplication.getMyApplication().getDaoSession().getSpinnerListEntityDao().queryBuilder().where(SpinnerListEntityDao.Properties.Id.eq(spinnerLists.get(i).getId())).list();
            if(spinnerListEntities ==null || spinnerListEntities.size()<=0){
                AppApplication.getMyApplication().getDaoSession().getSpinnerListEntityDao().
                        insertOrReplace(spinnerLists.get(i));
            }
        }


    }

    //删除当前表格该频道的所有消息
    public static void deleteAllSpinner(Integer cid){
        // Deletes every SpinnerListEntity row whose Cid equals cid directly in the database;
        // entities already loaded into the session's identity scope stay attached rather than
        // being detached.
        AppApplication.getMyApplication().getDaoSession().getSpinnerListEntityDao().
                queryBuilder().where(SpinnerListEntityDao.Properties.Cid.eq(cid)).buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }
    //本地存储的新闻列表
    public static void insertOrReplace(ContentEntity contentEntity){
        List<ContentEntity> contentEntities = AppApplication.getMyApplication().getDaoSession().
                getContentEntityDao().queryBuilder().where(ContentEntityDao.Properties.Id.eq(contentEntity.getId())).list();
        if(contentEntities ==null || contentEntities.size()<=0){
            AppApplication.getMyApplication().getDaoSession().getContentEntityDao().
                    insertOrReplace(contentEntity);
        }

    }

    /**
     * Same per-element exists-then-insert check as insertOrReplaceIntx, applied to ContentEntity
     * rows.
     */
    public static void insertOrReplaceIntxC(List<ContentEntity> contentEntities){
        for(int i=0;i<contentEntities.size();i++){
            List<ContentEntity> stored = AppApplication.getMyApplication().getDaoSession().getContentEntityDao().queryBuilder().where(ContentEntityDao.Properties.Id.eq(contentEntities.get(i).getId())).list();
            if(stored ==null ||stored.size()<=0){
                AppApplication.getMyApplication().getDaoSession().getContentEntityDao().insertOrReplace(contentEntities.get(i));
            }
        }


    }

    //删除当前表格该频道的所有消息
    public static void deleteAllContent(Integer cid){
        // Same cid-based bulk delete as deleteAllSpinner, on the ContentEntity table.
        AppApplication.getMyApplication().getDaoSession().getContentEntityDao().
                queryBuilder().where(ContentEntityDao.Properties.Cid.eq(cid)).buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    //模板数据
    public static void insertOrReplaceGroup(GroupList groupList){

        List<GroupList> groupListList = AppApplication.getMyApplication().getDaoSession().getGroupListDao().queryBuilder()
                .where(GroupListDao.Properties.Id.eq(groupList.getId())).list();
        if (groupListList==null || groupListList.size()<=0){
            AppApplication.getMyApplication().getDaoSession().getGroupListDao().insertOrReplace(groupList);
        }
    }

    public static void insertOrReplaceGroupList(List<GroupList> groupLists){

        for(int i=0;i<groupLists.size();i++){
            List<GroupList> groups = AppApplication.getMyApplication().getDaoSession().getGroupListDao().queryBuilder().
                    where(GroupListDao.Properties.Id.eq(groupLists.get(i).getId())).list();
            if (groups==null || groups.size()<1){
                AppApplication.getMyApplication().getDaoSession().getGroupListDao().insertOrReplace(groupLists.get(i));
            }
        }
    }

    public static void insertOrReplaceSaveNews(UserSave userSave){
        List<UserSave> userSaves =AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().
                where(UserSaveDao.Properties.Uid.eq(userSave.getUid()),UserSaveDao.Properties.Id.eq(userSave.getId())).list();
        // Matches on both Uid and Id, so one item can be saved once per user; unlike the other
        // methods, a null query result skips the insert.
        if (userSaves !=null && userSaves.size()<=0){
            AppApplication.getMyApplication().getDaoSession().getUserSaveDao().insertOrReplace(userSave);
        }


    }

    public static int  userContainer(String uid ,String aid){
        List<UserSave> userContents =AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().
                where(UserSaveDao.Properties.Uid.eq(uid),UserSaveDao.Properties.Id.eq(aid)).list();
        // Gives the number of saved rows for this uid and aid pair, normally 0 or 1 since inserts
        // skip an existing pair; a null result counts as 0.
        return  userContents!=null?userContents.size():0;
    }

}
