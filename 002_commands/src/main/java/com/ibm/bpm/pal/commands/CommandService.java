package com.ibm.bpm.pal.commands;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * A command service allows execution of process application administration commands against
 * a remote server.
 */
public interface CommandService
{
    /**
     * Copyright text
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2011, 2015."; //$NON-NLS-1$

    /*
     * Process application commands.
     */

    // Tips
    
    /**
     * Starts a tip playback
     * 
     * @param serverName   server name
     * @param tipName      tip name
     * @throws Exception
     */
    public void tipPlayback(
        String serverName,
        String tipName) throws Exception;

    /**
     * Adds a tip dependency
     * 
     * @param serverName          server name
     * @param tipName             tip name
     * @param dependencyName      dependency name
     * @param dependencyType      dependency type
     * @param dependencyVersion   dependency version
     * @throws Exception 
     */
    public void tipAddDependency(
        String serverName,
        String tipName,
        String dependencyName,
        String dependencyType,
        String dependencyVersion) throws Exception;

    /**
     * Updates a tip dependency
     * 
     * @param serverName          server name
     * @param tipName             tip name
     * @param dependencyName      dependency name
     * @param dependencyType      dependency type
     * @param dependencyVersion   dependency version
     * @throws Exception 
     */
    public void tipUpdateDependency(
        String serverName,
        String tipName,
        String dependencyName,
        String dependencyType,
        String dependencyVersion) throws Exception;

    /**
     * Removes a tip dependency
     * 
     * @param serverName          server name
     * @param tipName             tip name
     * @param dependencyName      dependency name
     * @param dependencyType      dependency type
     * @param dependencyVersion   dependency version
     * @throws Exception 
     */
    public void tipRemoveDependency(
        String serverName,
        String tipName,
        String dependencyName,
        String dependencyType,
        String dependencyVersion) throws Exception;
    
    /**
     * Snapshots a tip
     * 
     * @param serverName    server name
     * @param tipName       tip name
     * @param snapshotName  snapshot name
     * @param description   snapshot description
     * @throws Exception 
     */
    public void tipSnapshot(
        String serverName,
        String tipName,
        String snapshotName,
        String description) throws Exception;
    
    /**
     * Stores a tip
     * 
     * @param serverName   server name
     * @param tipName      tip name
     * @throws Exception 
     */
    public void tipStore(
        String serverName,
        String tipName) throws Exception;
    
    /**
     * Publishes a tip
     * 
     * @param serverName   server name
     * @param tipName      tip name
     * @throws Exception 
     */
    public void tipPublish(
        String serverName,
        String tipName) throws Exception;
    
    /**
     * Undeploys a tip
     * 
     * @param serverName   server name
     * @param tipName      tip name
     * @throws Exception 
     */
    public void tipUndeploy(
        String serverName,
        String tipName) throws Exception;
    
    /*
     * Snapshot commands
     */
    
    /**
     * Sets a snapshot as default
     * 
     * @param serverName   server name
     * @param snapshotName snapshot name
     * @throws Exception 
     */
    public void snapshotSetDefault(
        String serverName,
        String snapshotName) throws Exception;

    /**
     * Starts a snapshot playback
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotPlayback(
        String serverName,
        String snapshotAcronym,
        String trackName) throws Exception;
    
    /**
     * Archives a published snapshot
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotArchive(
        String serverName,
        String snapshotAcronym,
        String trackName) throws Exception;
    
    /**
     * Restores an archived snapshot
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotRestore(
        String serverName,
        String snapshotAcronym,
        String trackName) throws Exception;
    
    /**
     * Deploys a snapshot to a Process Server
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @param processServerName process server name
     * @param pinMode 
     * @throws Exception 
     */
    public void snapshotDeployToPS(
        String  serverName,
        String  snapshotAcronym,
        String  trackName,
        String  processServerName,
        boolean pinMode) throws Exception;
    
    /**
     * Deletes snapshots
     * 
     * @param serverName        server name
     * @param snapshotAcronyms  snapshot acronyms
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotDelete(
        String        serverName,
        List<String>  snapshotAcronyms,
        String        trackName,
        boolean       removeFromPS) throws Exception;

    /**
     * Cleans up snapshots
     * 
     * @param serverName        server name
     * @param snapshotStatus    snapshot status filter
     * @param health            health filter
     * @param lockStatus        lock status filter
     * @param hasInstance       instance filter
     * @param includeNames      snapshot names to include
     * @param createdAfter      creation date from filter
     * @param createdBefore     creation date to filter
     * @param dryRun            dry run
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotCleanup(
        String        serverName,
        String        snapshotStatus,
        Integer       health, 
        String        lockStatus,
        Boolean       hasInstance,
        List<String>  includeNames,
        Timestamp     createdAfter,
        Timestamp     createdBefore,
        Boolean       dryRun, 
        String        trackName) throws Exception;
    
    /**
     * Removes a snapshot on a Process Server
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotRemove(
        String  serverName,
        String  snapshotAcronym,
        String  trackName) throws Exception;
    
    /**
     * Activates a snapshot on a Process Server
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotActivate(
        String  serverName,
        String  snapshotAcronym,
        String  trackName) throws Exception;
    
    /**
     * Deactivates a snapshot on a Process Server
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public int snapshotDeactivate(
        String  serverName,
        String  snapshotAcronym,
        String  trackName,
        boolean evict,
        boolean wait,
        String  username) throws Exception;
    
    /**
     * Undeploys a snapshot
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @throws Exception 
     */
    public void snapshotUndeploy(
        String  serverName,
        String  snapshotAcronym,
        String  trackName) throws Exception;
    
    /**
     * Create an offline package for a snapshot
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot name
     * @param trackName         track name
     * @param targetDir         directory where to store the offline package 
     * @param options           map which contains the different options for the offline package
     * @param ignoreBlockers    true to ignore blockers errors that could be returned 
     *                                 by the snapshot export
     * @throws Exception 
     */
    public void snapshotOfflinePackage (
        String             serverName,
        String             snapshotAcronym,
        String             trackName,
        String             targetDir,
        Map<String,String> options,
        boolean            ignoreBlockers) throws Exception;
    
    /**
     * Export a snapshot to a default or specified location.
     * 
     * @param serverName        server name
     * @param snapshotName      snapshot name
     * @param trackName         track name
     * @param targetDir         directory where to store the exported snapshot 
     * @throws Exception 
     */
    public void snapshotExportSnapshot(
        String serverName,
        String snapshotName,
        String trackName,
        String targetDir) throws Exception;
    
    /**
     * Clone a snapshot
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot name
     * @param description       snapshot description
     * @throws Exception 
     */
    public String snapshotClone(
        String serverName,
        String snapshotAcronym,
        String description) throws Exception;


    /**
     * Change snapshot status.
     * 
     * @param serverName        server name
     * @param snapshotAcronym   snapshot acronym
     * @param trackName         track name
     * @param status            new status
     * @throws Exception
     */
    public void snapshotChangeStatus(
        String serverName, 
        String snapshotAcronym,
        String trackName,
        String status) throws Exception;

    /**
     * Get the snapshot acronym.
     * 
     * @param serverName        server name
     * @param snapshotId        snapshot ID
     * @throws Exception
     */
    public String snapshotGetAcronym(
        String serverName, 
        String snapshotId) throws Exception;
    
    /*
     * Other commands
     */
    
    /**
     * Performs an offline deploy on a Process Server.
     * 
     * @param serverName   server name
     * @param deactivate   deactivate
     * @throws Exception 
     */
    public String processServerOfflineDeploy(
        String serverName,
        boolean deactivate) throws Exception;
    
    /**
     * Stops a process server
     * 
     * @param serverName        server name
     * @param psName            process server name
     * @throws Exception 
     */
    public void processServerStop(
        String  serverName,
        String  psName) throws Exception;
        
    /**
     * Creates a container
     * 
     * @param serverName        server name
     * @param containerName     container name
     * @param trackAcronym      track for this container
     * @param description       container description
     * @param startActive       start the container active
     * @throws Exception 
     */
    public void otherCreateContainer(
        String  serverName,
        String  containerName,
        String  trackAcronym,
        String  description,
        boolean startActive) throws Exception;
    
    /**
     * Removes a container.
     * 
     * @param serverName        server name
     * @param removeFromPS      whether snapshots in container should be removed from ProcessServer
     * @throws Exception 
     */
    public void otherRemoveContainer(
        String        serverName,
        boolean       removeFromPS) throws Exception;
    
    /**
     * Imports a snapshot
     * 
     * @param fileName      file name
     * @throws Exception 
     */
    public void otherImportSnapshot(
        String      fileName) throws Exception;
    
    /**
     * Extract the snapshot in the offline package
     * 
     * @param finalServerName  server name
     * @param fileName         full path of the file containing the snapshot
     * @param fullPaName       full path of the process application where to extract snapshot
     * @param paAcronym        acronym of the process application
     * @param snapshotName     name of the snapshot to extract
     * 
     * @throws Exception 
     */
    public void otherOfflineExtract(
        String      finalServerName,
        String      fileName,
        String      fullPaName,
        String      paAcronym,
        String      snapshotName) throws Exception;

    
    /**
     * Archive a container.
     * 
     * @param serverName        server name
     * @param removeFromPS      whether snapshot in container should be removed from ProcessServer
     * @throws Exception 
     */
    public void otherArchiveContainer(
        String        serverName,
        boolean       removeFromPS) throws Exception;
    
    /**
     * Restore an archived container.
     * 
     * @param serverName        server name
     * @throws Exception 
     */
    public void otherRestoreContainer(String serverName) throws Exception;
    
    /**
     * Archive a track.
     * 
     * @param serverName        server name
     * @param trackName         track name
     * @throws Exception 
     */
    public void otherArchiveTrack(
        String        serverName,
        String        trackName) throws Exception;
    
    /**
     * Restore an archived track.
     * 
     * @param serverName        server name
     * @param trackName         track name
     * @throws Exception 
     */
    public void otherRestoreTrack(
        String        serverName,
        String        trackName) throws Exception;
    
    /**
     * Enables Tracks.
     * 
     * @param serverName        server name
     * @param enable            enable Tracks
     * @throws Exception 
     */
    public void otherEnableTracks(
        String        serverName,
        Boolean       enable) throws Exception;
    
    /**
     * Creates a track.
     * 
     * @param serverName        server name
     * @param trackName         track name
     * @param trackDescription  track description
     * @param trackAcronym      track acronym
     * @param snapshotAcronym   snapshot acronym
     * @throws Exception 
     */
    public void otherCreateTrack(
        String        serverName,
        String        trackName,
        String        trackDescription,
        String        trackAcronym,
        String        snapshotAcronym) throws Exception;
    
    /**
     * Changes a track acronym.
     * 
     * @param serverName        server name
     * @param trackAcronym      track acronym
     * @throws Exception 
     */
    public void otherChangeAcronym(
        String  serverName,
        String  trackAcronym) throws Exception;
    
    /**
     * Creates a Offline Server.
     * 
     * @param serverName            server name
     * @param offlineServerName     offline server name
     * @param offlineServerDisplay  offline server display name
     * @throws Exception 
     */
    public void otherCreateOfflineServer(
        String      serverName,
        String      offlineServerName,
        String      offlineServerDisplay) throws Exception;
    
    /**
     * Delete completed tasks.
     * 
     * @param serverName
     * @param trackAcronym    Task track filter
     * @param snapshotName    Task snapshot filter
     * @param taskName        Task name filter
     * @param processId       Task process id filter
     * @param instanceIds     Task PID filter
     * @param fromDate        Task completion date from filter
     * @param toDate          Task completion date to filter
     * @param action          Transaction action
     * @param timeout         Transaction timeout
     * @param loop            Number of transaction loops
     * @throws Exception
     */
    public void otherDeleteCompletedTasks(
        String        serverName,
        String        trackAcronym, 
        String        snapshotName, 
        String        taskName, 
        String        processId, 
        List<BigDecimal> instanceIds, 
        Timestamp     fromDate, 
        Timestamp     toDate, 
        String        action, 
        int           timeout, 
        int           loop) throws Exception;
    
    /**
     * Cleanup process instances.
     * 
     * @param serverName
     * @param trackAcronym        Instance track filter
     * @param snapshotName        Instance snapshot filter
     * @param instanceIds         Instance PID filter
     * @param fromDate            Instance completion date from filter
     * @param toDate              Instance completion date to filter
     * @param action              Transaction action
     * @param timeout             Transaction timeout
     * @param loop                Number of transaction loops
     * @throws Exception
     */
    public void otherProcessInstancesCleanup(
        String        serverName,
        String        trackAcronym, 
        String        snapshotName, 
        List<BigDecimal> instanceIds, 
        Timestamp     fromDate, 
        Timestamp     toDate, 
        String        action, 
        int           timeout, 
        int           loop) throws Exception;
    
    /**
     * Purge process instances.
     * 
     * @param serverName
     * @param trackAcronyms       Purge track filter
     * @param snapshotAcronyms    Purge snapshot filter
     * @param instanceIds         Instance PID filter
     * @param fromDate            Instance completion date from filter
     * @param toDate              Instance completion date to filter
     * @param state               Purge status
     * @param timeout             Transaction timeout
     * @param loop                Number of transaction loops
     * @param wait                Wait to purge instances
     * @throws Exception
     */
    public void otherProcessInstancesPurge(
        String        serverName,
        List<String>  trackAcronyms,
        List<String>  snapshotAcronyms, 
        List<BigDecimal> instanceIds, 
        Timestamp     fromDate, 
        Timestamp     toDate, 
        String        state, 
        int           timeout, 
        int           loop,
        Boolean       wait) throws Exception;

    /**
     * Resume interrupted process instances.
     * 
     * @param serverName
     * @param trackAcronym        Instance track filter
     * @param loop                Number of loop
     * @param wait                Wait for instances to resume
     * @return                    Number of process instances resumed
     * @throws Exception
     */
    public int otherProcessInstancesResumption(
        String        serverName,
        String        trackAcronym, 
        int           loop,
        boolean       wait) throws Exception;
    
    /**
     * Delete durable messages.
     * 
     * @param loop                Number of delete/commit iteration
     * @param count               Number of messages to delete in one iteration
     * @param longerThan          Delete only messages older than this value (minutes)
     * @return                    Number of deleted durable messages
     * @throws Exception
     */
    public int otherDeleteDurableMessages(
        int           loop,
        int           count,
        int           longerThan) throws Exception;
    
    /**
     * Change the execution mode for a BPD.
     * 
     * @param serverName
     * @param trackName           Track name
     * @param snapshotName        Snapshot name
     * @param execMode            Exec mode (client admin, client, local)
     * @param adminGroup          Admin group
     * @throws Exception
     */
    public void otherDefaultGovernanceChange(
        String serverName, 
        String trackName, 
        String snapshotName,
        String execMode,
        String adminGroup) throws Exception;
    
    /**
     * Reset the default governance to null
     * 
     * @param serverName
     * @throws Exception
     */
    public void otherDefaultGovernanceReset(
        String serverName) throws Exception;
    
    /**
     * Replay On Hold EM Tasks.
     * 
     * @param forceExecution
     * @param asynchronous
     * @param maxTasks
     * @param databaseType
     * @throws Exception
     */
    public int otherReplayOnHoldEMTasks(
        boolean forceExecution,
        boolean asynchronous,
        int maxTasks,
        String databaseType) throws Exception;
    
    /*
     * Queries
     */
    
    /**
     * List the process applications and their snapshots, and return the list in XML form.
     * 
     * @return          
     * @throws Exception
     */
    public String listProcessApplications() throws Exception;
    
    /**
     * Show a process application and its snapshots in HTML.
     * 
     * @param processApplicationAcronym
     * @return
     * @throws Exception
     */
    public String showProcessApplication(String processApplicationAcronym) throws Exception;
    
    /**
     * Show a track and its snapshots in HTML.
     * @param serverName
     * @param trackAcronym
     * @return
     * @throws Exception
     */
    public String showTrack(String serverName, String trackAcronym) throws Exception;
    
    /**
     * Show a snapshot in HTML.
     * 
     * @param serverName
     * @param trackAcronym
     * @param snapshotAcronym
     * @param bShowPL
     * @return
     * @throws Exception
     */
    public String showSnapshot(String serverName, String trackAcronym, String snapshotAcronym, boolean bShowPL) throws Exception;
    
    /**
     * List the available Process Servers in XML.
     * 
     * @return
     * @throws Exception
     */
    public String listServers() throws Exception;
    
    /**
     * Show the details of a Process Server in HTML.
     * 
     * @param serverName
     * @return
     * @throws Exception
     */
    public String showServer(String serverName) throws Exception;

    /**
     * Migrate on-hold instances.
     * 
     * @param serverName
     * @param trackId
     * @param snapshotId
     * @param sourceTaskId
     * @param targetTaskId
     * @param targetSnapshot
     * @param username
     * @throws Exception
     */
    public String migrateInstances(
        String serverName,
        String trackId, 
        String snapshotId, 
        String sourceTaskId, 
        String targetTaskId, 
        String targetSnapshot, 
        String username) throws Exception;

    /**
     * Clean WSI cache.
     * 
     * @param serverName
     * @throws Exception
     */
    public void cleanWSICache(String serverName) throws Exception;
    
    /**
     * Check Orphan tokens.
     * 
     * @param serverName
     * @param serverType   
     * @param instanceId   
     * @param tokenId      
     * @param taskId
     * @param status       JMX_RESOLVED (mark orphans as resolved), DELETE_HUNG_TOKENS (delete HUNG instances)
     * @param integritycheck Run full integrity check
     * @throws Exception
     */
    public void checkOrphanTokens(
        String serverName,
        String serverType, 
        String instanceId,
        String tokenId,
        String taskId,
        String status,
        boolean integritycheck) throws Exception;
    
    /**
     * Set the ClassLoader on the CommandService
     * 
     * @param cl
     */
    public void setClassLoader(ClassLoader cl);
    
    /**
     * Return the ClassLoader on the CommandService
     * @return the ClassLoader on the CommandService
     */
    public ClassLoader getClassLoader();

    /*
     * Process application install commands.
     */

    /**
     * Gets install messages.
     * 
     * @param serverName
     *            server name
     * @param packageName
     *            package name
     * @param trackAcronym
     *            track acronym
     * @param snapshotAcronym
     *            snapshot acronym
     * @param clean
     *            if the method should clean the installation data on the server
     * @return the install messages of the requested installed package
     * @throws Exception
     */
    public String showInstallMessages(
        String serverName,
        String packageName,
        String trackAcronym,
        String snapshotAcronym,
        boolean clean) throws Exception;

    /**
     * Export and upload install.log, install.status and export.xml to run-install directory.
     * 
     * @param profileName
     *            profile name
     * @param packageName
     *            package name
     * @param trackAcronym
     *            track acronym
     * @param snapshotAcronym
     *            snapshot acronym
     * @throws Exception
     */
    public void exportInstallPackage(String profileName, String packageName, String trackAcronym, String snapshotAcronym) throws Exception;
    
    /**
     * Show Process application installation status
     * 
     * @param serverName
     * @param packageName
     * @param trackAcronyms
     * @return
     * @throws Exception
     */
    public String showInstallStatus(String serverName, String packageName, String trackAcronyms) throws Exception;
    
    /**
     * Associate a snapshot to an offline server
     * 
     * @param serverName
     * @param snapshotAcronym
     * @param targetServerName
     * @param trackAcronym
     * @return
     * @throws Exception
     */
    public String snapshotAssociateToOfflineServer(String serverName, String snapshotAcronym, String targetServerName, String trackAcronym) throws Exception;

    /**
     * Extract the migration policy
     * 
     * @param serverName
     * @param sourceTrackAcronym
     * @param sourceSnapshotAcronym
     * @param targetTrackAcronym
     * @throws Exception
     */
    public void extractMigrationPolicy(String serverName, String sourceTrackAcronym, String sourceSnapshotAcronym, String targetTrackAcronym) throws Exception;
    
    /**
     *  Synchronize snapshot settings (exec mode, task application) to a list of snapshots
     */
    public void syncSnapshotSettings(String serverName, String sourceTrackAcronym, String sourceSnapshotAcronym, boolean execMode, boolean taskApp, 
        boolean integrationServices) throws Exception;

    /*
     * Server profiles tools 
     */
    /**
     *  Update a setting added by a feature.
     */    
    public void setECMServerProperties(String serverName, String p1, String p2,
          String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, 
          String p11) throws Exception;
    
    /**
     *  Update a setting added by a feature.
     */
    public void setWebServiceServerProperties(String serverName, String p1, String p2,
          String p3, String p4, String p5, String p6,
          String p7, String p8, String p9, String p10,
          String p11, String p12, String p13, String p14, 
          String p15, String p16, String p17, String p18, 
          String p19, String p20, String p21) throws Exception;

    /**
     *  Update a setting added by a feature.
     */
    public void setILOGRulesServerProperties(String serverName, String p1, String p2, String p3, String p4) throws Exception;
    
    /**
     *  Update a setting added by a feature.
     */
    public void setSAPServerProperties(String serverName, String p1, String p2, String p3, String p4, 
                     String p5, String p6, String p7) throws Exception;

    /*
     * Theme tools 
     */
    /**
     *  Update theme
     */
    public void updateTheme (String serverName, String themeId, String path, String dir, String filename) throws Exception;

    /**
     *  Update theme
     */
    public void regenTheme (String serverName, String themeId, String dir) throws Exception;

    /**
     *  Update file
     */
    public void updateFile (String serverName, String fileName, String path, String dir, String filename) throws Exception;

	/*
	 * Environment Variables Tools
	 */
    /**
     * Update an environment Variable
     * @param serverName
     * @param entryName
     * @param entryValue
     * @param entryScope
     * @param entryType
     * @throws Exception
     */
    public void setEnvironmentVariable(String serverName, String entryName, String entryValue, String entryScope, String entryType) throws Exception;
}
