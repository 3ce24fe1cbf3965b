/*
 * Keeps an in-memory index of every enrolled palm's 2048-byte deep-feature template, split into
 * fixed-size pools, and uses it for two-stage identification. initCachePool loads the palm_index
 * table into these pools. MultiplyThreadVerify scores each pool in parallel on a worker pool and
 * merges the per-pool rankings into at most 100 candidates. queryAndVerifyTradPalm then loads
 * those candidates' 8192-byte templates from the database and matches them with the service's
 * feature identifier. Insert, remove, update and clean change the table first and then patch the
 * pools, so slot i of a pool's byte array stays paired with entry i of its palm list.
 */
package com.solderex.palmvein;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solderex.palmvein.bean.IndexVerifyPool;
import com.solderex.palmvein.bean.PalmIndex;
import com.solderex.palmvein.bean.SortDeep;
import com.solderex.palmvein.callback.IdentifyListener;
import com.solderex.palmvein.service.bean.IdentifyFeatureResult;
import com.solderex.palmvein.service.bean.ServiceMsg;
import com.solderex.palmvein.util.Completable;
import com.solderex.palmveinusb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
*处理多线程下快速大数据量掌静脉模板检索内存索引池
*/
public class IndexPoolManager {

    /**
     * Single shared instance. initCachePool must run on it before any other method, because that
     * call sets the context, the database handles and the executor.
     */
    private static IndexPoolManager poolManager;

    /**
     * Both handles come from the same SQLiteDbHelp in initCachePool and stay null until it runs.
     */
    private SQLiteDatabase writeDB;
    private SQLiteDatabase readDB;
    /**
     * Ordered index pools. Each pool holds a list of PalmIndex entries and one byte array in which
     * entry i owns bytes [i*2048, (i+1)*2048). Every method that changes a list also rebuilds or
     * patches the array so the two stay aligned.
     */
    private final List<IndexVerifyPool> indexVerifyPools = new ArrayList<>();
    private long cacheTimestamp;
    private Context mContext;
    /**
     * Maximum entries per pool, which is also the batch size for each parallel scoring task.
     * initCachePool overrides it by chip type; chip values without a case keep the current value.
     */
    private int singerVerifyCount=6200;
    private final static int orderCount = 100;//设定排序的个数
    /**
     * One index template is deepSubNum (4) feature slots of singerFeature (512) bytes, so 4 * 512
     * = 2048.
     */
    public final static int singerIndexTempleSize = 2048;
    public final static int singerFeature = 512;// 单个索引模板特征
    /**
     * Collects one SortDeep per pool that produced candidates. It is synchronized because worker
     * threads add to it concurrently, and mergeIndexPalm later consumes it and removes entries
     * from it.
     */
    private final List<SortDeep> tempPalmIndexPool = Collections.synchronizedList(new ArrayList<>());
    /**
     * Futures of the current identification round. The field is shared and cleared at the start of
     * each call, which relies on MultiplyThreadVerify being synchronized.
     */
    private final List<Completable> futureList = new ArrayList<>();
    /**
     * Runs the per-pool deep scoring tasks submitted by doDeepVerify.
     */
    private ThreadPoolExecutor executorVerify;
    /**
     * Number of deep-feature slots inside one index template. matchTmplPos values below this pick
     * the slot that gets refreshed after a match.
     */
    public static final int deepSubNum = 4;


    private IndexPoolManager() {
    }

    /**
     * Lazy creation is guarded by the class lock, so concurrent first calls still produce a single
     * instance.
     */
    public static IndexPoolManager getInstance() {
        synchronized (IndexPoolManager.class) {
            if (poolManager == null) {
                poolManager = new IndexPoolManager();
            }
        }
        return poolManager;
    }

    /**
     * Must be called once before identification or enrolment. It also appends pools to
     * indexVerifyPools without clearing them, so a second call would add the table's rows again.
     */
    public synchronized void initCachePool(Context context, SDPVUnifiedAPI.ChipType type){
        mContext = context;
        // The chip type only chooses the pool size, that is, how many templates one scoring task
        // handles.
        switch (type){
            case DEFAULT:
                singerVerifyCount = 3000;
                break;
            case RK3288:
                singerVerifyCount = 3000;
                break;
            case RK3399:
                singerVerifyCount = 5800;
                break;
            case RK3568:
                singerVerifyCount = 1700;
                break;
            default:
                break;
        }
        // Both handles come from one helper, so reads on readDB see rows written through writeDB.
        SQLiteDbHelp sqLiteDbHelp = new SQLiteDbHelp(context);
        writeDB = sqLiteDbHelp.getWritableDatabase();
        readDB = sqLiteDbHelp.getReadableDatabase();

        // Core threads are twice the processor count. With an unbounded LinkedBlockingQueue,
        // ThreadPoolExecutor queues extra tasks instead of starting threads beyond the core size.
        int ThreadCorePoolSize = Runtime.getRuntime().availableProcessors();
        executorVerify = new ThreadPoolExecutor(
                ThreadCorePoolSize*2,
                20,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
        // 初始化索引池
        if(readDB != null){
            // 获取记录条数
            Cursor cursor = readDB.rawQuery("select count(*) from palm_index",null);
            cursor.moveToFirst();
            int recordCount = cursor.getInt(0);
            cursor.close();

            // 计算分批次和每个批次记录数目

            int indexVerifyPoolSize = recordCount / singerVerifyCount;
            // Ceiling division. For example, 7000 rows with a pool size of 3000 give 7000/3000 = 2
            // with a remainder of 1000, so there are 3 pools. An empty table gives 0 pools.
            if((recordCount % singerVerifyCount) > 0){
                indexVerifyPoolSize++;
            }
            // 初始化索引数据批次
            for(int k=0;k< indexVerifyPoolSize;k++){
                IndexVerifyPool indexVerifyPool = new IndexVerifyPool();
                byte[] palmTemple= null;
                // Every pool except the last is full. The last pool holds the remainder, for
                // example 7000 - 3000*2 = 1000 rows, which is 1000 * 2048 bytes.
                if(k != indexVerifyPoolSize-1){
                    palmTemple = new byte[singerVerifyCount*singerIndexTempleSize];
                }else {
                    palmTemple = new byte[(recordCount - singerVerifyCount*k)*singerIndexTempleSize];
                }
                List<PalmIndex> palmIndices = new ArrayList<>();
                // LIMIT/OFFSET pages through the table in the database's default row order. Pool k
                // takes rows k*count to k*count + count - 1, so each row lands in exactly one
                // pool.
                String selectString = "select palmId,indexTmpl,palmToken from palm_index Limit "+singerVerifyCount+" offset "+singerVerifyCount*k;
                cursor = readDB.rawQuery(selectString,null);
                int palmPosition;
                PalmIndex palmIndex;
                if(cursor.moveToFirst()){
                    palmPosition = 0;
                    do{
                        // Each row adds one list entry (id and token) and copies its 2048-byte
                        // template to the matching slot palmPosition. This keeps the list index
                        // equal to the array slot, which mergeIndexPalm relies on.
                        Long palmId = cursor.getLong(cursor.getColumnIndexOrThrow("palmId"));
                        byte[] palmIndexTemple = cursor.getBlob(cursor.getColumnIndexOrThrow("indexTmpl"));
                        String palmToken = cursor.getString(cursor.getColumnIndexOrThrow("palmToken"));
                        palmIndex = new PalmIndex();
                        palmIndex.setToken(palmToken);
                        palmIndex.setId(palmId);
                        palmIndices.add(palmIndex);
                        // 将查询到的索引copy到palmTemple中，记住要同步存储关系到list中
                        System.arraycopy(palmIndexTemple,0,palmTemple,palmPosition*singerIndexTempleSize,singerIndexTempleSize);
                        palmPosition++;
                    }while (cursor.moveToNext());
                }
                cursor.close();
                indexVerifyPool.setPalamIndexs(palmIndices);
                indexVerifyPool.setIndexTempleData(palmTemple);
                indexVerifyPools.add(indexVerifyPool);
            }
        }
    }

    /**
     * Reads the first row's index and full templates and inserts that same record 5000 times with
     * fresh tokens, through the private insert that touches only the database and not the pools.
     */
    private void addPalmTest(){
        String selectString = "select * from palm_index Limit "+singerVerifyCount;
        Cursor cursor = readDB.rawQuery(selectString,null);
        byte[] palmIndexTemple=null,palmTradTemple=null;
        PalmIndex palmIndex = null;
        if(cursor.moveToFirst()){
            palmIndexTemple = cursor.getBlob(cursor.getColumnIndexOrThrow("indexTmpl"));
            palmTradTemple = cursor.getBlob(cursor.getColumnIndexOrThrow("palmTmpl"));
            palmIndex = new PalmIndex();
            palmIndex.setIndexData(palmIndexTemple);
            palmIndex.setPalmTemple(palmTradTemple);
        }
        cursor.close();
        for(int i=0;i<5000;i++){
            insertPalmData(palmIndex);
        }
    }

    /**
     * 多线程检索
     */

    public synchronized void MultiplyThreadVerify(byte[] deepFeature, byte[] tradFeature, IdentifyListener callback){
        // Both shared collections are reset here. The method is synchronized, so one
        // identification round cannot clear another round's futures or results.
        futureList.clear();
        tempPalmIndexPool.clear();
        for (int k = 0; k < indexVerifyPools.size(); k++) {
            final Completable completable = doDeepVerify(
                    k,
                    deepFeature,
                    indexVerifyPools.get(k).getIndexTempleData(),
                    indexVerifyPools.get(k).getPalamIndexs().size()
            );
            futureList.add(completable);
        }

        // Blocks until every pool task finishes. With no pools the merge gets an empty list and
        // the candidate query runs with no ids.
        Completable<Void> allTask = Completable.allOf(
                futureList.toArray(new Completable[0])
        );

        try {
            allTask.get();
            // Only after all tasks are done is tempPalmIndexPool complete and safe to merge. Any
            // exception from a task or a later step reaches the catch and reports -1 to the
            // callback.
            List<PalmIndex> palmIndices = mergeIndexPalm(tempPalmIndexPool, orderCount);
            queryAndVerifyTradPalm(palmIndices, tradFeature, deepFeature, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.identifyResult(-1, mContext.getString(R.string.verify_failed), null);
        }
    }

    /**
     * 在单个索引池上异步进行深度特征比对排序
     */
    private Completable doDeepVerify (int cachePoolPosition,byte[] sonFinger,byte[] palmTemple,int palmCount){
        // Each pool is scored on executorVerify. The pool's byte array is read while the task
        // runs, so it must not be reallocated during the round; the synchronized public methods
        // keep mutations out of this window.
        return Completable.supplyAsync(() -> {
            // 200 ints hold orderCount (100) pairs. The merge code reads each pair as a 1-based
            // position within the pool followed by its score, and a 0 position marks the end of
            // the results.
            int[] sortResult = new int[200];
            SDPVUnifiedAPI.getInstance().getDeepDetect()
                    .PVM310RecogFuncSortV3(
                            sonFinger,
                            palmTemple,
                            palmCount,
                            4,
                            4,
                            singerFeature,
                            orderCount,
                            sortResult
                    );
            // Records which pool the ranking came from, because tasks finish in any order and the
            // shared list does not keep pool order.
            SortDeep sortDeep = new SortDeep();
            sortDeep.setCachePoolPosition(cachePoolPosition);
            // Index 1 points at the score of the first pair. The merge reads position index-1 and
            // score index, and advances by 2 per consumed pair.
            sortDeep.setIndex(1);
            sortDeep.setDeepData(sortResult);
            // tempPalmIndexPool为同步列表，多线程同时写入不会丢失元素；没有候选的索引池（如已删空）不参与合并
            if (sortResult[0] != 0) tempPalmIndexPool.add(sortDeep);

            return 0;
        },executorVerify);
    }

    /**
     * 将按顺序record条数据排列到新的数组中
     * @param cacheSortDeeps 各索引池的排序结果
     * @param record 记录此次要排列的个数
     * @return 按分数排列的索引信息
     */
    private List<PalmIndex> mergeIndexPalm(List<SortDeep> cacheSortDeeps, int record){
        // With one ranking, its pairs are already in order and are copied up to the first 0
        // position. With several, a k-way merge takes the lowest current score across rankings
        // until record entries are taken or all rankings run out.
        List<PalmIndex> palmIndices = new ArrayList<>(record);
        // 如果长度为1说明不用排序
        if(cacheSortDeeps.size() == 1){
            // This path also fills the index template, pool number and slot for each candidate, so
            // the later slot update can locate it.
            int[] deepData = cacheSortDeeps.get(0).getDeepData();
            IndexVerifyPool indexVerifyPool = indexVerifyPools.get(cacheSortDeeps.get(0).getCachePoolPosition());
            // Even offsets are the 1-based positions. deepData has 200 ints, so at most 100
            // candidates come out.
            for(int k=0;k<deepData.length;k+=2){
                PalmIndex palmIndex = new PalmIndex();
                if(deepData[k] != 0){
                    // Positions are 1-based, so position p maps to list entry p-1 and bytes
                    // (p-1)*2048 of the pool array.
                    Long id = indexVerifyPool.getPalamIndexs().get(deepData[k]-1).getId();
                    String token = indexVerifyPool.getPalamIndexs().get(deepData[k]-1).getToken();
                    byte[] cacheTemple = new byte[singerIndexTempleSize];
                    System.arraycopy(indexVerifyPool.getIndexTempleData(),(deepData[k]-1)*singerIndexTempleSize,cacheTemple,0,singerIndexTempleSize);
                    palmIndex.setId(id);
                    palmIndex.setToken(token);
                    palmIndex.setIndexData(cacheTemple);
                    palmIndex.setCachePoolPosition(cacheSortDeeps.get(0).getCachePoolPosition());
                    palmIndex.setSingerCachePoolPosition(deepData[k]-1);
                    palmIndices.add(palmIndex);
                }else {
                    // A 0 position ends the ranking early, for example when a pool has fewer
                    // templates than 100.
                    return palmIndices;
                }
            }
        }else {
            // An empty input list goes straight to the else branch and returns an empty result.
            for(int i=0;i<record;i++){
                if(cacheSortDeeps.size() != 0){
                    PalmIndex palmIndex = new PalmIndex();
                    // The first remaining ranking is the initial best. Its current score and
                    // position are read through its own index.
                    int topFeatureScore = cacheSortDeeps.get(0).getDeepData()[cacheSortDeeps.get(0).getIndex()];
                    int topFingerPosition = cacheSortDeeps.get(0).getDeepData()[cacheSortDeeps.get(0).getIndex()-1];
                    int position = 0;// 缓存内存池索引
                    // Lower scores win. For example, if ranking A's next pair is (5, 10) and
                    // ranking B's is (7, 20), A wins and yields pool-A slot 4. A then advances to
                    // its next pair, say (2, 30), and next B's score 20 wins.
                    for(int k=1;k<cacheSortDeeps.size();k++){
                        int temFeatureScore = cacheSortDeeps.get(k).getDeepData()[cacheSortDeeps.get(k).getIndex()];
                        if(temFeatureScore < topFeatureScore){
                            topFeatureScore = temFeatureScore;
                            topFingerPosition = cacheSortDeeps.get(k).getDeepData()[cacheSortDeeps.get(k).getIndex()-1];
                            position = k;
                        }
                    }
                    // Only the id, token, pool number and slot are set here. Unlike the
                    // single-ranking path, no index template copy is attached.
                    SortDeep sortDeep = cacheSortDeeps.get(position);
                    IndexVerifyPool indexVerifyPool = indexVerifyPools.get(sortDeep.getCachePoolPosition());
                    palmIndex.setId(indexVerifyPool.getPalamIndexs().get(topFingerPosition-1).getId());
                    palmIndex.setToken(indexVerifyPool.getPalamIndexs().get(topFingerPosition-1).getToken());
                    palmIndex.setCachePoolPosition(sortDeep.getCachePoolPosition());
                    palmIndex.setSingerCachePoolPosition(topFingerPosition-1);
                    palmIndices.add(palmIndex);
                    // 取出一条后，该排序结果的下标后移到下一组
                    sortDeep.setIndex(sortDeep.getIndex()+2);
                    // 下标越界或下一组编号为0说明该排序结果已取完，不再比较
                    if(sortDeep.getIndex() > sortDeep.getDeepData().length-1 || sortDeep.getDeepData()[sortDeep.getIndex()-1] == 0){
                        // Removing a finished ranking shrinks the shared list itself. When it
                        // becomes empty, the loop ends through the else branch.
                        cacheSortDeeps.remove(position);
                    }
                }else {
                    return palmIndices;
                }
            }
        }
        return palmIndices;
    }

    /*
    查询候选掌静脉模板并进行传统特征识别，识别成功后更新模板
     */
    public void queryAndVerifyTradPalm(List<PalmIndex> palmIndexs,byte[] feature,byte[] deepFeature,IdentifyListener callback) {
        // Each candidate gets an 8192-byte slot for its full template. For 100 candidates that is
        // 819200 bytes.
        byte[] palmTemplePool = new byte[8192 * palmIndexs.size()];
        long[] tempId = new long[palmIndexs.size()];
        StringBuilder tSelection;
        tSelection = new StringBuilder(" select palmId,palmTmpl from palm_index where palmId in (");

        // Builds an IN list of candidate ids. An empty candidate list still gets its closing
        // parenthesis so the SQL stays complete.
        for (int k = 0; k < palmIndexs.size(); k++) {
            if (k != palmIndexs.size() - 1) {
                tSelection.append(palmIndexs.get(k).getId()).append(",");
            } else {
                tSelection.append(palmIndexs.get(k).getId()).append(")");
            }
        }
        if (palmIndexs.isEmpty()) tSelection.append(")");

        byte[] cacheTemple;
        // The database returns rows in its own order, not candidate order. tempId records which id
        // went into each template slot so the matched slot can be mapped back to an id.
        Cursor cursor = readDB.rawQuery(tSelection.toString(),null);
        int position = 0;
        if(cursor.moveToFirst()){
            do{
                long palmId = cursor.getLong(cursor.getColumnIndex("palmId"));
                tempId[position] = palmId;
                cacheTemple = cursor.getBlob(cursor.getColumnIndex("palmTmpl"));
                // position counts only the rows actually found, and that count is what the
                // identifier receives as the number of templates.
                System.arraycopy(cacheTemple,0,palmTemplePool,position*8192,8192);
                position++;
            }while (cursor.moveToNext());
        }
        cursor.close();

        // A result code of 0 means a match. matchPos is the index of the matched template in
        // palmTemplePool, and tempId turns it back into a palm id.
        ServiceMsg<IdentifyFeatureResult> identifyFeatureResultServiceMsg = SDPVUnifiedAPI.getInstance().getService().identifyFeature(feature,palmTemplePool, position);
        if(identifyFeatureResultServiceMsg.getResultCode() == 0){
            PalmIndex palmIndex = new PalmIndex();
            int matchPos = identifyFeatureResultServiceMsg.getData().getMatchPos(); //	匹配特征的模板插槽索引(*1)/大小(*2)
            int matchTmplPos = identifyFeatureResultServiceMsg.getData().getMatchTmplPos();
            //匹配特征在模板中的插槽索引&大小(*3)0-5
            long id = tempId[matchPos];
            // The token for the callback comes from the candidate list, because the SQL above
            // loads only id and template.
            for(PalmIndex cachePalmIndex:palmIndexs){
                if(cachePalmIndex.getId() == id){
                    String token = cachePalmIndex.getToken();
                    // A slot number in 0..3 selects which 512-byte part of the 2048-byte index
                    // template the live deep feature replaces. Other values only report success
                    // without updating.
                    if(0 <= matchTmplPos && matchTmplPos < deepSubNum){
                        // 将内存索引池中指定索引池udate，操作更新，对指定权重索引进行更新,进入成功后删除
                        IndexVerifyPool indexVerifyPool = indexVerifyPools.get(cachePalmIndex.getCachePoolPosition());
                        byte[] singerIndexTemple = indexVerifyPool.getIndexTempleData();
                        // Byte offset of the slot. For example, pool slot 10 and matchTmplPos 2
                        // give 10*2048 + 2*512 = 21504.
                        int cacheDeepFeaturePosition = (cachePalmIndex.getSingerCachePoolPosition()*singerIndexTempleSize)+(matchTmplPos*singerFeature);
                        // Writes the probe's 512-byte deep feature into the shared pool array in
                        // place, so later rounds see the refreshed feature without reloading.
                        System.arraycopy(deepFeature,0,singerIndexTemple,cacheDeepFeaturePosition,singerFeature);
                        byte[] updateDeepTemple = new byte[singerIndexTempleSize];
                        // Copies the whole refreshed 2048-byte template so the stored indexTmpl
                        // matches the in-memory pool.
                        System.arraycopy(singerIndexTemple,(cachePalmIndex.getSingerCachePoolPosition()*singerIndexTempleSize),updateDeepTemple,0,singerIndexTempleSize);
                        palmIndex.setId(id);
                        palmIndex.setPalmTemple(identifyFeatureResultServiceMsg.getData().getTmplUpdated());
                        palmIndex.setIndexData(updateDeepTemple);

                        // Persists the refreshed index template together with the updated full
                        // template that the identifier returned.
                        updatePalmDataById(palmIndex);
                        callback.identifyResult(identifyFeatureResultServiceMsg.getResultCode(), mContext.getString(R.string.verify_successfully), token);
                        break;
                    }else {
                        callback.identifyResult(identifyFeatureResultServiceMsg.getResultCode(), mContext.getString(R.string.verify_successfully), token);
                        break;
                    }
                }
            }
        }else {
            callback.identifyResult(identifyFeatureResultServiceMsg.getResultCode(), mContext.getString(R.string.verify_failed), null);
        }
    }

    /**
     * Strips the four hyphens from the 36-character UUID text, which leaves 32 hex characters that
     * are used as palm tokens.
     */
    public static String getUUID_32(){
        String str = UUID.randomUUID().toString();
        char[] chars = str.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i<chars.length;i++){
            if(chars[i] != '-'){
                stringBuilder.append(chars[i]);
            }
        }
        return stringBuilder.toString();
    }

    /*
    添加生物特征数据库信息，使用palmIndex
     */
    private String insertPalmData(PalmIndex palmIndex) {
        // Returns "token;rowid", or null when writeDB is not open or the insert fails. insertPalm
        // splits this string on ';'.
        ContentValues values;
        if (writeDB != null) {
            values = new ContentValues();
            if (palmIndex.getIndexData() != null) {
                values.put("indexTmpl", palmIndex.getIndexData());
            }
            if (palmIndex.getPalmTemple() != null) {
                values.put("palmTmpl", palmIndex.getPalmTemple());
            }
            // A fresh random token is generated for every insert. Null templates are left out of
            // the values.
            String palmToken = getUUID_32();
            values.put("palmToken",palmToken);
            long result = writeDB.insert("palm_index", null, values);
            if (result == -1) {
                return null;
            }else {
                // LAST_INSERT_ROWID is read through readDB. Both handles come from the same
                // helper, so this reports the row just added.
                Cursor cursor = readDB.rawQuery("select LAST_INSERT_ROWID() ",null);
                cursor.moveToFirst();
                long id =cursor.getLong(0);
                cursor.close();
                StringBuffer sPalmdata = new StringBuffer();
                return sPalmdata.append(palmToken).append(";").append(id).toString();
            }
        }
        return null;
    }

    /**
     * Same as the other insert, except the caller supplies the token.
     */
    private String insertPalmData(PalmIndex palmIndex,String palmToken) {
        ContentValues values;
        if (writeDB != null) {
            values = new ContentValues();
            if (palmIndex.getIndexData() != null) {
                values.put("indexTmpl", palmIndex.getIndexData());
            }
            if (palmIndex.getPalmTemple() != null) {
                values.put("palmTmpl", palmIndex.getPalmTemple());
            }
            values.put("palmToken",palmToken);
            long result = writeDB.insert("palm_index", null, values);
            if (result == -1) {
                return null;
            }else {
                Cursor cursor = readDB.rawQuery("select LAST_INSERT_ROWID() ",null);
                cursor.moveToFirst();
                long id =cursor.getLong(0);
                cursor.close();
                StringBuffer sPalmdata = new StringBuffer();
                return sPalmdata.append(palmToken).append(";").append(id).toString();
            }
        }
        return null;
    }
    /*
    删除掌静脉生物特征数据信息
     */
    private boolean deletePalmData(long palmId) {
        // Deletes by id without touching the in-memory pools.
        if (writeDB != null) {
            writeDB.execSQL("delete from palm_index where palmId = "+ palmId);
            return true;
        }
        return false;
    }
    /*
    通过Token删除掌静脉生物特征数据信息
     */
    private boolean deletePalmDataByToken(String palmToken) {
        // Binds the token as a parameter. Any SQL error becomes false, and a token that matches no
        // row still returns true.
        try{
            if (writeDB != null) {
                writeDB.execSQL("delete from palm_index where palmToken = ?", new Object[]{String.valueOf(palmToken)});
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }
    /**
     * 通过Token更新掌静脉生物特征数据信息，注意传入的数据是索引特征和掌静脉模板
     * @param palmIndex PalmIndex类
     * @return 更新记录数
     */
    private int updatePalmDataByToken(PalmIndex palmIndex) {

        // Only non-null parts are written, so a null index or palm template leaves that column
        // unchanged. The return value is the number of rows matched by token.
        ContentValues values = new ContentValues();
        if (palmIndex.getIndexData() != null) {
            values.put("indexTmpl", palmIndex.getIndexData());
        }
        if (palmIndex.getPalmTemple() != null) {
            values.put("palmTmpl", palmIndex.getPalmTemple());
        }
        return writeDB.update("palm_index", values, "palmToken=?", new String[]{String.valueOf(palmIndex.getToken())});
    }

    /**
     * 通过Id更新掌静脉生物特征数据信息，注意传入的数据是索引特征和掌静脉模板
     * @param palmIndex PalmIndex类
     * @return 更新记录数
     */
    private int updatePalmDataById(PalmIndex palmIndex) {
        // Same partial update as the token variant, keyed by palmId. It updates only the database;
        // the caller patches the pool.
        ContentValues values = new ContentValues();
        if (palmIndex.getIndexData() != null) {
            values.put("indexTmpl", palmIndex.getIndexData());
        }
        if (palmIndex.getPalmTemple() != null) {
            values.put("palmTmpl", palmIndex.getPalmTemple());
        }
        // palmId is a long concatenated into the WHERE clause.
        return writeDB.update("palm_index", values, "palmId=" + palmIndex.getId(), null);
    }
    //===============================接口===================================
    /**
     * 添加掌静脉信息
     * @param palmTemple 生物特征信息，注意10k信息前2048字节为索引信息，后8k字节为掌静脉模板信息
     * @return 掌静脉token，添加失败返回null
     */
    public synchronized String insertPalm(byte[] palmTemple){
        // Input must be at least 2048 + 8192 = 10240 bytes: index template first, full template
        // after. A shorter array makes System.arraycopy throw before any database write.
        byte[] indexData = new byte[singerIndexTempleSize];
        byte[] palmData = new byte[8192];
        System.arraycopy(palmTemple, 0, indexData, 0, singerIndexTempleSize);
        System.arraycopy(palmTemple, singerIndexTempleSize, palmData, 0, 8192);
        PalmIndex palmIndex = new PalmIndex();
        palmIndex.setIndexData(indexData);
        palmIndex.setPalmTemple(palmData);
        // The database insert happens first, so a failure returns null and leaves the pools
        // unchanged.
        String result = insertPalmData(palmIndex);
        if(null == result){
            return null;
        }
        String[] temp = result.split(";");
        PalmIndex temPtoInsertPalmIndex = new PalmIndex();
        temPtoInsertPalmIndex.setId(Long.parseLong(temp[1]));
        temPtoInsertPalmIndex.setToken(temp[0]);

        // 如果索引池中没有索引池直接新建新索引池
        if((indexVerifyPools.size())>0){
            // Only the last pool takes appends. While it has fewer than singerVerifyCount entries,
            // its array is replaced by one that is 2048 bytes longer and the new template fills
            // the final slot.
            IndexVerifyPool updateIndexVerifyPool = indexVerifyPools.get(indexVerifyPools.size() - 1);
            int indexByPoolPosition = updateIndexVerifyPool.getPalamIndexs().size();
            if (indexByPoolPosition < singerVerifyCount) {
                indexByPoolPosition++;
                byte[] prePalmIndexTemples = updateIndexVerifyPool.getIndexTempleData();
                // For example, a pool with 1699 of 1700 entries grows to 1700 * 2048 bytes. The
                // next insert finds it full and falls through to create a new pool.
                byte[] palmIndexTemples = new byte[indexByPoolPosition * singerIndexTempleSize];
                System.arraycopy(prePalmIndexTemples, 0, palmIndexTemples, 0, prePalmIndexTemples.length);
                System.arraycopy(palmIndex.getIndexData(), 0, palmIndexTemples, prePalmIndexTemples.length, singerIndexTempleSize);
                updateIndexVerifyPool.getPalamIndexs().add(temPtoInsertPalmIndex);
                updateIndexVerifyPool.setIndexTempleData(palmIndexTemples);
                return temp[0];
            }
        }

        // Reached when there are no pools or the last one is full. The new pool starts with this
        // single entry.
        byte[] indexTemples = new byte[singerIndexTempleSize];
        List<PalmIndex> palmIndices = new ArrayList<>();
        palmIndices.add(temPtoInsertPalmIndex);
        System.arraycopy(palmIndex.getIndexData(), 0, indexTemples, 0, singerIndexTempleSize);
        IndexVerifyPool insertPalmIndexVerifyPool = new IndexVerifyPool();
        insertPalmIndexVerifyPool.setIndexTempleData(indexTemples);
        insertPalmIndexVerifyPool.setPalamIndexs(palmIndices);
        indexVerifyPools.add(insertPalmIndexVerifyPool);
        return temp[0];
    }

    /**
     * Same flow as insertPalm(byte[]), but stores the caller's token instead of a generated one.
     */
    public synchronized String insertPalm(byte[] palmTemple , String token) {
        byte[] indexData = new byte[singerIndexTempleSize];
        byte[] palmData = new byte[8192];
        System.arraycopy(palmTemple, 0, indexData, 0, singerIndexTempleSize);
        System.arraycopy(palmTemple, singerIndexTempleSize, palmData, 0, 8192);
        PalmIndex palmIndex = new PalmIndex();
        palmIndex.setIndexData(indexData);
        palmIndex.setPalmTemple(palmData);
        String result = insertPalmData(palmIndex,token);
        if(null == result){
            return null;
        }
        String[] temp = result.split(";");
        PalmIndex temPtoInsertPalmIndex = new PalmIndex();
        temPtoInsertPalmIndex.setId(Long.parseLong(temp[1]));
        temPtoInsertPalmIndex.setToken(temp[0]);

        // 如果索引池中没有索引池直接新建新索引池
        if((indexVerifyPools.size())>0){
            IndexVerifyPool updateIndexVerifyPool = indexVerifyPools.get(indexVerifyPools.size() - 1);
            int indexByPoolPosition = updateIndexVerifyPool.getPalamIndexs().size();
            if (indexByPoolPosition < singerVerifyCount) {
                indexByPoolPosition++;
                byte[] prePalmIndexTemples = updateIndexVerifyPool.getIndexTempleData();
                byte[] palmIndexTemples = new byte[indexByPoolPosition * singerIndexTempleSize];
                System.arraycopy(prePalmIndexTemples, 0, palmIndexTemples, 0, prePalmIndexTemples.length);
                System.arraycopy(palmIndex.getIndexData(), 0, palmIndexTemples, prePalmIndexTemples.length, singerIndexTempleSize);
                updateIndexVerifyPool.getPalamIndexs().add(temPtoInsertPalmIndex);
                updateIndexVerifyPool.setIndexTempleData(palmIndexTemples);
                return temp[0];
            }
        }

        byte[] indexTemples = new byte[singerIndexTempleSize];
        List<PalmIndex> palmIndices = new ArrayList<>();
        palmIndices.add(temPtoInsertPalmIndex);
        System.arraycopy(palmIndex.getIndexData(), 0, indexTemples, 0, singerIndexTempleSize);
        IndexVerifyPool insertPalmIndexVerifyPool = new IndexVerifyPool();
        insertPalmIndexVerifyPool.setIndexTempleData(indexTemples);
        insertPalmIndexVerifyPool.setPalamIndexs(palmIndices);
        indexVerifyPools.add(insertPalmIndexVerifyPool);
        return temp[0];
    }

    /**
     * 删除掌静脉信息
     * @param palmToken 掌静脉token
     * @return 是否成功
     */
    public synchronized boolean removePalm(String palmToken){

        // The database delete runs first. If it fails, the pools are left untouched.
        if(!deletePalmDataByToken(palmToken)){
            return false;
        }

        // With no cached pools, a successful database delete is reported as success.
        if(indexVerifyPools.size() == 0){
            return true;
        }

        // Only the first entry carrying the token is removed. If no cached entry matches, the
        // result is false even though the database delete has already run.
        for(IndexVerifyPool indexVerifyPool:indexVerifyPools){
            List<PalmIndex> palamIndexs = indexVerifyPool.getPalamIndexs();
            for(int i=0;i<palamIndexs.size();i++){
                if(palamIndexs.get(i).getToken().equals(palmToken)){
                    int remainSize = palamIndexs.size()-1;
                    byte[] preIndexTempleData = indexVerifyPool.getIndexTempleData();
                    // The array shrinks by one slot. For example, with 3 entries and i = 1, 2048
                    // bytes before the slot and 6144 - 4096 = 2048 bytes after it are copied. A
                    // pool can end up empty and stays in the list.
                    byte[] updateIndexTempleData = new byte[remainSize*singerIndexTempleSize];
                    System.arraycopy(preIndexTempleData,0,updateIndexTempleData,0,i*singerIndexTempleSize);
                    int lastBytes = preIndexTempleData.length - ((i+1)*singerIndexTempleSize);
                    System.arraycopy(preIndexTempleData,(i+1)*singerIndexTempleSize,updateIndexTempleData,i*singerIndexTempleSize,lastBytes);
                    indexVerifyPool.setIndexTempleData(updateIndexTempleData);
                    palamIndexs.remove(i);
                    return true;
                }
            }
        }
        // Reached only when no pool held the token.
        return false;
    }

    /**
     * 清空掌静脉索引和生物特征数据信息
     * @return 是否成功
     */
    public synchronized boolean cleanPalm(){
        // readDB is null before initCachePool runs.
        if (readDB == null) {
            return false;
        }
        // When no pool is cached, it returns true without running the table delete.
        if(indexVerifyPools.size() == 0){
            return true;
        }
        indexVerifyPools.clear();
        readDB.execSQL("delete from palm_index");
        return true;
    }

    /**
     * 通过token查询掌静脉生物特征信息
     * @param palmToken 掌静脉token
     * @return 生物特征信息
     */
    public synchronized byte[] queryPalmData(String palmToken){
        // Reassembles the 10240-byte layout that insertPalm accepts. The result is null when no
        // row has the token, and the last row wins when several share it.
        byte[] palmTemple = null;
        if (readDB != null) {
            byte[] indexTemples,palmTemples;
            String selectAll = "select * from palm_index where palmToken = ?";
            Cursor cursor = readDB.rawQuery(selectAll,new String[]{String.valueOf(palmToken)});
            if(cursor.moveToFirst()){
                do{
                    palmTemple = new byte[10*1024];
                    indexTemples = cursor.getBlob(cursor.getColumnIndexOrThrow("indexTmpl"));
                    palmTemples = cursor.getBlob(cursor.getColumnIndexOrThrow("palmTmpl"));
                    System.arraycopy(indexTemples, 0, palmTemple, 0, singerIndexTempleSize);
                    System.arraycopy(palmTemples, 0, palmTemple, singerIndexTempleSize, 8192);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return palmTemple;
    }

    /*
     * 获取掌静脉生物特征总个数
     */
    public int getTotalCount() {
        // Counts entries in the in-memory pools, not rows in the table.
        int totalCount = 0;
        for(IndexVerifyPool indexVerifyPool:indexVerifyPools){
            List<PalmIndex> palmIndices = indexVerifyPool.getPalamIndexs();
            int cachePalmNumber = palmIndices.size();
            totalCount += cachePalmNumber;
        }
        return totalCount;
    }

    /*
     * 查询掌静脉生物特征所有的token
     */
    public synchronized String[] queryPalmIds(){
        // Tokens come out pool by pool and slot by slot, matching the order of the index arrays.
        // The result is null rather than an empty array when nothing is enrolled.
        String[] tokenArr = null;
        int insertPub = 0;
        int totalCount = getTotalCount();
        if(totalCount > 0){
            tokenArr = new String[totalCount];
            for(IndexVerifyPool indexVerifyPool:indexVerifyPools){
                List<PalmIndex> palmIndices = indexVerifyPool.getPalamIndexs();
                for(PalmIndex palmIndex:palmIndices){
                    tokenArr[insertPub] = palmIndex.getToken();
                    insertPub++;
                }
            }
            return tokenArr;
        }
        return tokenArr;
    }

    /*
     * 更新掌静脉生物特征数据信息
     */
    public synchronized boolean updatePalm(PalmIndex palmIndex){
        // The existence check returns false early for unknown tokens, before any update is
        // attempted.
        String selectAll = "select count(*) from palm_index where palmToken = ?";

        Cursor cursor = readDB.rawQuery(selectAll,new String[]{String.valueOf(palmIndex.getToken())});
        cursor.moveToFirst();
        int recordCount = cursor.getInt(0);
        cursor.close();

        if(recordCount == 0){
            return false;
        }

        // The database is updated before the cache. A result below 1 means no row changed, and the
        // cache is then left alone.
        int pubIndex = updatePalmDataByToken(palmIndex);
        if(pubIndex<1){
            return false;
        }

        // The first cached entry with the token has its slot overwritten in place. The index data
        // must be non-null here, and its length sets how many bytes are copied from the slot
        // start.
        for(IndexVerifyPool indexVerifyPool:indexVerifyPools){
            List<PalmIndex> palamIndexs = indexVerifyPool.getPalamIndexs();
            for(int i=0;i<palamIndexs.size();i++){
                if(palamIndexs.get(i).getToken().equals(palmIndex.getToken())){
                    byte[] indexTemples = palmIndex.getIndexData();
                    byte[] preCachePalmIndex = indexVerifyPool.getIndexTempleData();
                    System.arraycopy(indexTemples, 0, preCachePalmIndex,i*singerIndexTempleSize, indexTemples.length);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Standard two-way merge of ascending arrays a (first n values) and b (first m values) into c.
     * On ties, a goes first: a=[1,4], b=[2,4] yields [1,2,4,4], with a's 4 ahead of b's.
     */
    public void merge(int[] a, int n, int[] b, int m)
    {
        int i, j, k;
        int[] c= new int[n + m];

        i = j = k = 0;
        // The loop runs until both inputs are consumed. Once one input is exhausted, the rest is
        // copied from the other.
        while (!(i == n && j == m))
        {
            if (i == n)
                c[k++] = b[j++];
            else if (j == m)
                c[k++] = a[i++];
            else if (a[i]<=b[j])
                c[k++] = a[i++];
            else
                c[k++] = b[j++];
        }
    }




}
